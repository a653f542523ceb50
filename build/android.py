#!/usr/bin/env python3
"""The Android part of the Maven build, run in generate-sources (maven-antrun-plugin).

1. Stages src/main/java into target/staged-src, less the files that build/excluded.txt lists.
2. Unpacks each AAR dependency (copied by maven-dependency-plugin) onto the class path.
3. Compiles the Realm models (REALM_DIR) by Kotlin 2.0.20 with Realm's compiler plugin (see realm_models).
4. Links src/main/res with the AARs' resources by Debian's aapt against framework-res.apk: every R
   class the code imports (compiled into target/classes) and target/resources.ap_, which
   Robolectric reads through target/test-classes/com/android/tools/test_config.properties.
aapt 1 and an API 29 framework-res reject parts of today's library resources, so the unpacked
copies (never the project's own res) are rewritten first (see rewrite_values / rewrite_xml).
"""
import fnmatch
import glob
import hashlib
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, "target")
SRC = os.path.join(ROOT, "src", "main", "java")
STAGED = os.path.join(TARGET, "staged-src")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
MANIFEST = os.path.join(ROOT, "src", "main", "AndroidManifest.xml")
RES = os.path.join(ROOT, "src", "main", "res")
AAR = os.path.join(TARGET, "aar")
# The Realm models: Realm Kotlin 2.3.0's compiler plugin runs on Kotlin 2.0.20 (not on the build's 2.1), so this
# folder is compiled apart from the rest (realm_models) and left out of the staged sources, with the helpers
# the models call (p9's RealmInstant.fromDate, the program's timestamp parser).
REALM_DIR = "com/jaltevio/data/news/db/"
REALM_DIRS = (REALM_DIR, "p9/", "com/solrodor/library/utils/ArticleSoTimestampFormatter.kt")


def excluded_patterns():
    out = []
    with open(os.path.join(ROOT, "build", "excluded.txt")) as f:
        for line in f:
            line = line.split("#", 1)[0].strip()
            if line:
                out.append(line)
    return out


def is_excluded(rel, patterns):
    for p in patterns:
        if p.endswith("/") and rel.startswith(p):
            return True
        if fnmatch.fnmatchcase(rel, p):
            return True
    return False


def stage():
    patterns = excluded_patterns()
    wanted = set()
    for top, _, files in os.walk(SRC):
        for name in files:
            rel = os.path.relpath(os.path.join(top, name), SRC).replace(os.sep, "/")
            if not is_excluded(rel, patterns) and not rel.startswith(REALM_DIRS):
                wanted.add(rel)
    for top, _, files in os.walk(STAGED):
        for name in files:
            path = os.path.join(top, name)
            if os.path.relpath(path, STAGED).replace(os.sep, "/") not in wanted:
                os.remove(path)
    for rel in wanted:
        src, dst = os.path.join(SRC, rel), os.path.join(STAGED, rel)
        if not os.path.exists(dst) or os.path.getmtime(dst) != os.path.getmtime(src):
            os.makedirs(os.path.dirname(dst), exist_ok=True)
            shutil.copy2(src, dst)
    return wanted


def unpack_jar(jar, dest):
    with zipfile.ZipFile(jar) as z:
        for info in z.infolist():
            n = info.filename
            if info.is_dir() or n.startswith("META-INF/") and not n.startswith("META-INF/services/") \
                    and not n.endswith(".kotlin_module"):
                continue
            z.extract(info, dest)


def unpack_aars():
    """Returns {name: unpacked dir} of the main-scope AARs."""
    main = {os.path.basename(p) for p in glob.glob(os.path.join(AAR, "main", "*.aar"))}
    out = {}
    for path in sorted(glob.glob(os.path.join(AAR, "all", "*.aar"))):
        name = os.path.basename(path)[:-4]
        dest = os.path.join(AAR, "x", name)
        marker = os.path.join(dest, ".unpacked")
        classes = os.path.join(TARGET, "classes" if name + ".aar" in main else "test-classes")
        if not os.path.exists(marker) or not os.path.exists(classes):
            shutil.rmtree(dest, ignore_errors=True)
            with zipfile.ZipFile(path) as z:
                z.extractall(dest)
            for jar in [os.path.join(dest, "classes.jar")] + glob.glob(os.path.join(dest, "libs", "*.jar")):
                if os.path.exists(jar):
                    unpack_jar(jar, classes)
            open(marker, "w").close()
        if name + ".aar" in main:
            out[name] = dest
    return out


def realm_models():
    """Compiles REALM_DIRS (less build/excluded.txt) into target/classes by Kotlin 2.0.20 with Realm's compiler plugin.
    The models that already hold the plugin's output (they implement RealmObjectInternal) are compiled first
    without it; the others, with it, against them. Realm's JVM jar (cinterop-jvm) loads its own native library."""
    tools = os.path.join(TARGET, "realm-compiler")
    jar = lambda name: glob.glob(os.path.join(tools, name + "-[0-9]*.jar"))[0]
    patterns = excluded_patterns()
    files = []
    walks = [w for d in REALM_DIRS for w in os.walk(os.path.join(SRC, d))]
    for top, _, names in walks + [(os.path.dirname(os.path.join(SRC, f)), [], [os.path.basename(f)]) for f in REALM_DIRS if f.endswith(".kt")]:
        for name in names:
            path = os.path.join(top, name)
            if name.endswith(".kt") and not is_excluded(os.path.relpath(path, SRC).replace(os.sep, "/"), patterns):
                files.append(path)
    digest = hashlib.sha256()
    for path in sorted(files):
        digest.update(path.encode())
        with open(path, "rb") as f:
            digest.update(f.read())
    out = os.path.join(TARGET, "realm-classes")
    stamp = os.path.join(TARGET, "realm-classes.sha256")
    if not (os.path.exists(stamp) and open(stamp).read() == digest.hexdigest()):
        shutil.rmtree(out, ignore_errors=True)
        os.makedirs(out)
        expanded = [p for p in files if "RealmObjectInternal" in open(p, encoding="utf-8").read()]
        plain = [p for p in files if p not in expanded]
        compiler = ":".join(jar(n) for n in ["kotlin-compiler-embeddable", "kotlin-stdlib", "kotlin-script-runtime",
                                              "kotlin-reflect", "kotlin-daemon-embeddable", "trove4j", "annotations",
                                              "kotlinx-coroutines-core-jvm"])
        m2 = os.path.expanduser("~/.m2/repository/")
        realm = [glob.glob(m2 + p)[0] for p in ("io/realm/kotlin/library-base-jvm/2.3.0/*.jar",
                                                "io/realm/kotlin/cinterop-jvm/2.3.0/*.jar",
                                                "io/realm/kotlin/jni-swig-stub/2.3.0/*.jar",
                                                "org/mongodb/kbson/kbson-jvm/0.4.0/*.jar")]
        cp = ":".join([jar("kotlin-stdlib")] + realm + [out])
        for unit, plugin in ((expanded, []), (plain, ["-Xplugin=" + jar("plugin-compiler")])):
            if unit:
                subprocess.run(["java", "-cp", compiler, "org.jetbrains.kotlin.cli.jvm.K2JVMCompiler", "-no-stdlib",
                                "-no-reflect", "-nowarn", "-jvm-target", "17", "-module-name", "realm-models", "-cp", cp, "-d", out] + plugin + unit,
                               check=True)
        with open(stamp, "w") as f:
            f.write(digest.hexdigest())
    shutil.copytree(out, os.path.join(TARGET, "classes"), dirs_exist_ok=True)


def framework_names():
    """{type: set of names} that framework-res.apk holds."""
    cache = os.path.join(AAR, "framework-names.txt")
    if not os.path.exists(cache):
        dump = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout
        names = sorted(set(re.findall(r"spec resource 0x[0-9a-f]+ android:(\w+/\w+)", dump)))
        with open(cache, "w") as f:
            f.write("\n".join(names))
    out = {}
    with open(cache) as f:
        for line in f.read().split():
            t, n = line.split("/")
            out.setdefault(t, set()).add(n)
    return out


FW = {}


def fw_attr(name):
    return name in FW.get("attr", ())


def drop_missing_android_attrs(text):
    return re.sub(r'\s+android:(\w+)\s*=\s*"[^"]*"',
                  lambda m: m.group(0) if fw_attr(m.group(1)) else "", text)


def rewrite_values(text):
    text = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id\s+name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<macro\s+name="[^"]+"\s*>.*?</macro>', "", text, flags=re.S)
    # style items and styleable attrs naming android attrs that framework-res lacks
    text = re.sub(r'<item\s+name="android:(\w+)"[^>]*?(/>|>.*?</item>)',
                  lambda m: m.group(0) if fw_attr(m.group(1)) else "", text, flags=re.S)

    def styleable(m):
        seen = set()

        def attr(a):
            name = a.group(1)
            if name in seen or name.startswith("android:") and not fw_attr(name[8:]):
                return ""
            seen.add(name)
            whole = a.group(0)
            if name.startswith("android:"):
                whole = re.sub(r'\s+format="[^"]*"', "", whole)
            return whole
        return re.sub(r'<attr\b[^>]*?\bname="([^"]+)"[^>]*?(?:/>|>.*?</attr>)', attr, m.group(0), flags=re.S)
    text = re.sub(r'<declare-styleable\b.*?</declare-styleable>', styleable, text, flags=re.S)
    text = re.sub(r'<dimen\s+name="([^"]+)"\s*>\s*(-?[0-9.]+%)\s*</dimen>',
                  r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
    return text


def rewrite_xml(text, folder):
    text = drop_missing_android_attrs(text)
    if folder.startswith("layout"):
        text = text.replace('"@id/', '"@+id/')
    return text


def api_level(folder):
    m = re.search(r"-v(\d+)(?:-|$)", folder)
    return int(m.group(1)) if m else 0


def rewrite_res(name, src_res):
    dest = os.path.join(AAR, "res", name)
    if os.path.exists(dest + ".done"):
        return dest
    shutil.rmtree(dest, ignore_errors=True)
    macros = {}
    for vf in glob.glob(os.path.join(src_res, "values*", "*.xml")):
        with open(vf, encoding="utf-8") as f:
            for m in re.finditer(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>', f.read(), re.S):
                macros[m.group(1)] = m.group(2).strip()
    for folder in sorted(os.listdir(src_res)):
        if api_level(folder) >= 30:
            continue
        for fname in os.listdir(os.path.join(src_res, folder)):
            src = os.path.join(src_res, folder, fname)
            dst = os.path.join(dest, folder, fname)
            os.makedirs(os.path.dirname(dst), exist_ok=True)
            if not fname.endswith(".xml"):
                shutil.copy(src, dst)
                continue
            with open(src, encoding="utf-8") as f:
                text = f.read()
            text = re.sub(r"@macro/(\w+)", lambda m: macros[m.group(1)], text)
            text = rewrite_values(text) if folder.startswith("values") else rewrite_xml(text, folder)
            with open(dst, "w", encoding="utf-8") as f:
                f.write(text)
    open(dest + ".done", "w").close()
    return dest


def manifest_package(path):
    with open(path, encoding="utf-8") as f:
        m = re.search(r'package\s*=\s*"([^"]+)"', f.read())
    return m.group(1) if m else None


R_REF = re.compile(r"(?<![\w.])((?:[a-z_][a-z0-9_]*\.)*[a-z_][a-z0-9_]*)\.R(?:\.|;|\s+as\b|[ \t]*$)", re.M)
BARE_R = re.compile(r"(?<![\w.])R\.(?:id|layout|string|drawable|color|dimen|style|styleable|attr|array|menu|anim|"
                    r"animator|integer|bool|raw|navigation|plurals|font|xml)\.")


def code_r_packages(staged):
    """The packages of every R class that the staged code names, its own package for a bare R."""
    out = set()
    for rel in staged:
        if not rel.endswith((".java", ".kt")):
            continue
        with open(os.path.join(STAGED, rel), encoding="utf-8", errors="replace") as f:
            text = f.read()
        for m in R_REF.finditer(text):
            if m.group(1) != "android":
                out.add(m.group(1))
        if BARE_R.search(text) and not re.search(r"^import\s+[\w.]+\.R\b", text, re.M):
            pkg = re.search(r"^package\s+([\w.]+)", text, re.M)
            if pkg:
                out.add(pkg.group(1))
    return out


def android_attr_ids():
    """{name: id} of the android attrs that Robolectric's android-all knows (its framework is newer than aapt's)."""
    jars = sorted(glob.glob(os.path.expanduser("~/.m2/repository/org/robolectric/android-all/*/android-all-*.jar")))
    if not jars:
        return {}
    out = subprocess.run(["javap", "-constants", "-cp", jars[-1], "android.R$attr"], capture_output=True, text=True).stdout
    return {m.group(1): int(m.group(2)) for m in re.finditer(r"int (\w+) = (-?\d+);", out)}


def restore_dropped_styleable_attrs(aars, r_dir):
    """Library classes read R.styleable.X_android_Y of the android attrs that the rewrite dropped (lStar, ...):
    each is put back in every R.java, appended to its styleable array with the attr's id from android-all."""
    dropped = {}
    for d in aars.values():
        for vf in glob.glob(os.path.join(d, "res", "values*", "*.xml")):
            with open(vf, encoding="utf-8") as f:
                text = f.read()
            for m in re.finditer(r'<declare-styleable\s+name="([^"]+)"\s*>(.*?)</declare-styleable>', text, re.S):
                for a in re.findall(r'<attr\b[^>]*?\bname="android:(\w+)"', m.group(2)):
                    names = dropped.setdefault(m.group(1).replace(".", "_"), [])
                    if not fw_attr(a) and a not in names:
                        names.append(a)
    dropped = {k: v for k, v in dropped.items() if v}
    if not dropped:
        return
    ids = android_attr_ids()
    for path in glob.glob(os.path.join(r_dir, "**", "R.java"), recursive=True):
        with open(path, encoding="utf-8") as f:
            text = f.read()

        def patch(m):
            name, body = m.group(2), m.group(3)
            n = len(re.findall(r"0x[0-9a-fA-F]+", body))
            extra = [a for a in dropped.get(name, []) if "int %s_android_%s " % (name, a) not in text]
            if not extra:
                return m.group(0)
            values = body.rstrip() + (", " if n else "") + ", ".join("0x%08x" % ids.get(a, 0) for a in extra)
            fields = "".join("\n        public static final int %s_android_%s = %d;" % (name, a, n + i)
                             for i, a in enumerate(extra))
            return m.group(1) + values + "\n        };" + fields
        text = re.sub(r"(public static final int\[\] (\w+) = \{)(.*?)\n\s*\};", patch, text, flags=re.S)
        with open(path, "w", encoding="utf-8") as f:
            f.write(text)


def link(aars, staged):
    global FW
    FW = framework_names()
    app_package = manifest_package(MANIFEST)
    res_dirs, packages = [], set()
    for name, d in sorted(aars.items()):
        pkg = manifest_package(os.path.join(d, "AndroidManifest.xml"))
        if pkg:
            packages.add(pkg)
        if os.path.isdir(os.path.join(d, "res")) and os.listdir(os.path.join(d, "res")):
            res_dirs.append(rewrite_res(name, os.path.join(d, "res")))
    packages |= code_r_packages(staged)
    packages.discard(app_package)
    packages = sorted(packages)
    digest = hashlib.sha256()
    for top in [RES, os.path.dirname(MANIFEST)]:
        for dirpath, _, files in os.walk(top):
            for fname in sorted(files):
                p = os.path.join(dirpath, fname)
                if top == RES or p == MANIFEST:
                    digest.update(p.encode())
                    with open(p, "rb") as f:
                        digest.update(f.read())
    digest.update("\n".join(res_dirs + packages).encode())
    stamp = os.path.join(AAR, "linked.sha256")
    r_dir = os.path.join(TARGET, "generated-sources", "r")
    apk = os.path.join(TARGET, "resources.ap_")
    if os.path.exists(stamp) and open(stamp).read() == digest.hexdigest() and os.path.exists(apk):
        return app_package
    shutil.rmtree(r_dir, ignore_errors=True)
    os.makedirs(r_dir)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", MANIFEST, "-S", RES]
    for d in res_dirs:
        cmd += ["-S", d]
    cmd += ["-I", FRAMEWORK, "-J", r_dir, "-F", apk]
    if packages:
        cmd += ["--extra-packages", ":".join(packages)]
    subprocess.run(cmd, check=True)
    restore_dropped_styleable_attrs(aars, r_dir)
    sources = glob.glob(os.path.join(r_dir, "**", "R.java"), recursive=True) + [build_config(app_package, r_dir)]
    listing = os.path.join(AAR, "r-sources.txt")
    with open(listing, "w") as f:
        f.write("\n".join(sources))
    subprocess.run(["javac", "-J-Xmx4g", "-nowarn", "-encoding", "UTF-8", "--release", "17",
                    "-d", os.path.join(TARGET, "classes"), "@" + listing], check=True)
    with open(stamp, "w") as f:
        f.write(digest.hexdigest())
    return app_package


def build_config(app_package, r_dir):
    """The app's BuildConfig, as Android's build writes it: the manifest's version code and name."""
    with open(MANIFEST, encoding="utf-8") as f:
        text = f.read()
    code = re.search(r'android:versionCode\s*=\s*"(\d+)"', text).group(1)
    name = re.search(r'android:versionName\s*=\s*"([^"]*)"', text).group(1)
    path = os.path.join(r_dir, *app_package.split("."), "BuildConfig.java")
    with open(path, "w", encoding="utf-8") as f:
        f.write("package %s;\n\npublic final class BuildConfig {\n"
                "    public static final int VERSION_CODE = %s;\n"
                "    public static final String VERSION_NAME = \"%s\";\n}\n" % (app_package, code, name))
    return path


def test_config(app_package):
    d = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, "test_config.properties"), "w") as f:
        f.write("android_resource_apk=%s\n" % os.path.join(TARGET, "resources.ap_"))
        f.write("android_merged_manifest=%s\n" % MANIFEST)
        f.write("android_custom_package=%s\n" % app_package)


def main():
    os.makedirs(os.path.join(TARGET, "classes"), exist_ok=True)
    os.makedirs(os.path.join(TARGET, "test-classes"), exist_ok=True)
    staged = stage()
    aars = unpack_aars()
    realm_models()
    test_config(link(aars, staged))


if __name__ == "__main__":
    sys.exit(main())
