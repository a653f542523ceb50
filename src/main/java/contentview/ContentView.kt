package contentview

/** A view made for a block of an article, kept while the block is on its page. */
interface ContentView {
    fun destroy()
}
