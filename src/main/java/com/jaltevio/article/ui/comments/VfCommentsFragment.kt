package com.jaltevio.article.ui.comments

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.util.Base64
import android.view.View
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.toBitmap
import androidx.core.net.toUri
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavArgsLazy
import androidx.navigation.fragment.findNavController
import com.jaltevio.article.R
import com.jaltevio.article.databinding.FragmentCommentsBinding
import com.jaltevio.domain.model.auth.AuthEntry
import com.jaltevio.domain.model.auth.AuthException
import com.jaltevio.domain.model.auth.SsoEventOrigin
import com.jaltevio.domain.model.auth.UserInfo
import flow.FlowDestinations
import flow.ToFlowNavigatable
import destinations.navigateTo
import com.jaltevio.sharedui.OnBackPressedDelegate
import com.jaltevio.sharedui.delegate.LoginDelegate
import com.jaltevio.sharedui.view.GeneralErrorView
import analytics.ArticleAnalyticsRepository
import auth.AuthCallback as LoginCallback
import shared.AuthErrorHandler
import com.solrodor.library.FlavorConfig
import customtabs.CustomTabsHelper
import customtabs.CustomTabsIntentFactory
import destinations.NavDestination
import linkdispatcher.LinkDispatcherNavigatable
import logging.Logger
import login.LoginRepository
import network.NetworkChecker
import publication.PublicationRegistry
import widgets.SnackbarHelper
import theme.isDarkTheme
import usermapper.toUserInfo
import extensions.viewBinding
import java.io.ByteArrayOutputStream
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Implements the refresh listener so the retry action of the error view reloads the comments.
 */
class VfCommentsFragment :
  BaseCommentsFragment(R.layout.fragment_comments),
  GeneralErrorView.OnRefreshListener {
  @Inject
  lateinit var networkChecker: NetworkChecker

  @Inject
  lateinit var flavorConfig: FlavorConfig

  @Inject
  lateinit var articleAnalyticsRepository: ArticleAnalyticsRepository

  @Inject
  lateinit var loginRepository: LoginRepository

  @Inject
  lateinit var linkDispatcherNavigatable: LinkDispatcherNavigatable
  /**
   * Set while a login prompt is being prepared, and cleared 500 ms after it is posted, so repeated
   * login requests from the page in that window are dropped.
   */
  private var loginRequestInProgress = false
  private val backPressedDelegate = OnBackPressedDelegate()
  private val loginDelegate = LoginDelegate()
  private val binding by viewBinding(FragmentCommentsBinding::bind)
  /**
   * Supplies requestUrl, the address loaded into the comments WebView, and commentsResult, which
   * is returned to the caller on back press.
   */
  private val navArgs by NavArgsLazy(AccountCreatedFragmentArgs::class, ArgumentsProvider(this))
  /**
   * Bound in onStart and unbound in onStop, so sessions taken from it in openCustomTab come from
   * the currently bound service.
   */
  private val customTabsHelper = CustomTabsHelper()

  /**
   * Shared by the main comments WebView and every popup dialog WebView, so both load pages with
   * identical settings.
   */
  @SuppressLint("SetJavaScriptEnabled")
  private fun configureWebSettings(settings: WebSettings) {
    settings.apply {
      cacheMode = WebSettings.LOAD_DEFAULT
      setSupportZoom(false)
      builtInZoomControls = false
      displayZoomControls = false
      // Safe Browsing can only be set on API 26 and above, so older devices keep the platform
      // default.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        safeBrowsingEnabled = true // api 26
      }
      // Together with multiple-window support below, this lets page scripts open new windows,
      // which WebView then routes to onCreateWindow in CommentsWebChromeClient.
      javaScriptCanOpenWindowsAutomatically = true
      domStorageEnabled = true
      javaScriptEnabled = true
      loadsImagesAutomatically = true
      blockNetworkImage = false
      setSupportMultipleWindows(true)
      // Replaces the device's default user agent with a fixed mobile browser string for every page
      // loaded here.
      userAgentString =
        "Mozilla/5.0 (Linux; Android 7.0; SM-G930V Build/NRD90M) " +
          "AppleWebKit/537.36 (KHTML, like Gecko) Chrome/59.0.3071.125 Mobile Safari/537.36"
    }
  }

  private fun setupWebView(webView: WebView) {
    with(webView) {
      // Passing false clears only the in-memory cache and keeps cached files on disk.
      clearCache(false)
      setLayerType(View.LAYER_TYPE_HARDWARE, null)
      webChromeClient = CommentsWebChromeClient()
      webViewClient = CommentsWebViewClient()
      configureWebSettings(settings)
    }
  }

  /**
   * Runs the auth state handling while the fragment is at least resumed.
   */
  @SuppressLint("UnsafeRepeatOnLifecycleDetector")
  private fun setupLoginOrRegisterEvents() {
    // repeatOnLifecycle starts the block each time the fragment reaches RESUMED and cancels it
    // when the fragment drops below that state.
    lifecycleScope.launch {
      repeatOnLifecycle(Lifecycle.State.RESUMED, AuthStateSetupCoroutine(this@VfCommentsFragment))
    }
  }

  /**
   * Replaces both the WebView and the loading indicator with the error view, whose refresh action
   * calls back into onRefresh.
   */
  private fun showOfflineError() {
    Logger.d("#showOfflineErrorMessage")
    binding.wvComments.visibility = View.GONE
    binding.commentsLoading.visibility = View.GONE
    with(binding.gevComments) {
      visibility = View.VISIBLE
      showErrorType(1)
      setOnRefreshListener(this@VfCommentsFragment)
    }
  }

  private fun showSnackbarMessage(@StringRes textResource: Int) {
    SnackbarHelper.showMessage(binding.root, resources.getString(textResource))
  }

  /**
   * Converts a Drawable to a Base64 encoded image string. This string is ready to be setup in
   * an <img> tag src  attribute. For instance:
   * <img src="data:image/png;base64, iVBORw0KGgoA. . . ABJRU5ErkJggg==">
   */
  private fun getDrawableAsBase64(
    @DrawableRes drawableRes: Int
  ): String {
    // The non-null assertion throws if the resource cannot be resolved to a drawable.
    val drawable = AppCompatResources.getDrawable(requireContext(), drawableRes)!!
    val bitmap = drawable.toBitmap()
    val stream = ByteArrayOutputStream()
    // PNG is lossless, so the quality value of 90 has no effect on the encoded bytes.
    bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream)
    val byteArray = stream.toByteArray()
    // NO_WRAP leaves out line breaks, so the result fits in a single attribute value.
    return Base64.encodeToString(byteArray, Base64.NO_WRAP)
  }

  /**
   * A dedicated handler for any url where Guidelines are clicked - the intent here is to
   * open those in a custom tab.
   */
  private fun openExternalDeepLink(url: String) {
    // Offline shows the offline message, while online but not an http or https URL shows the
    // network error message; only network URLs open in a custom tab.
    if (networkChecker.isOnline()) {
      when (URLUtil.isNetworkUrl(url)) {
        true -> {
          openCustomTab(url)
          // Analytics tracking runs on a separate IO scope and is not tied to the fragment's
          // lifecycle.
          CoroutineScope(Dispatchers.IO).launch {
            articleAnalyticsRepository.trackExternalDeepLink(url)
          }
        }

        false -> showSnackbarMessage(R.string.network_error_text)
      }
    } else {
      showSnackbarMessage(R.string.offline_text)
    }
  }

  /**
   * Opens the windows requested by the comments page in a dialog holding its own webview.
   */
  inner class CommentsWebChromeClient : WebChromeClient() {
    override fun onCloseWindow(window: WebView?) {
      (window?.parent as WebView).removeView(window)
    }

    /**
     * The popup is shown in an AlertDialog whose content is a new dialog WebView with the same
     * settings, and dismissing or cancelling the dialog destroys that WebView.
     */
    override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
      val dialogWebView = DialogWebView(activity)
      val dialog = AlertDialog.Builder(activity).create()
      dialog.apply {
        dialogWebView.apply {
          configureWebSettings(settings)
          webViewClient = AuthWebViewClient(dialog)
          setView(this)
          show()
          setOnDismissListener { destroy() }
          setOnCancelListener { destroy() }
        }
      }
      (resultMsg?.obj as WebView.WebViewTransport).webView = dialogWebView
      resultMsg.sendToTarget()
      return true
    }
  }

  open inner class DialogWebView(context: Context?) : WebView(context!!) {
    /**
     * Reports the view as a text editor, so the input method framework treats it as one that
     * accepts typed text.
     */
    override fun onCheckIsTextEditor(): Boolean = true
  }

  // Dismiss the dialog when the user obtains authorization from the login page
  inner class AuthWebViewClient(
    private val dialog: AlertDialog
  ) : WebViewClient() {
    /**
     * A finished load of any URL containing "/callback.php" is taken as the end of authorization
     * and closes the popup.
     */
    override fun onPageFinished(view: WebView?, url: String?) {
      if (url?.contains("/callback.php") == true) {
        dialog.dismiss()
      }
      super.onPageFinished(view, url)
    }

    /**
     * The newer request-based overload and the older string-based one below apply the same
     * denied-login check, so either callback path closes the popup.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
      if (isLoginDenied(request?.url)) {
        dialog.dismiss()
        return true
      }
      return super.shouldOverrideUrlLoading(view, request)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
      if (isLoginDenied(Uri.parse(url))) {
        dialog.dismiss()
        return true
      }
      return super.shouldOverrideUrlLoading(view, url)
    }
  }

  // Check for a denied or cancelled login -- here just closing the popup is acceptable
  private fun isLoginDenied(url: Uri?): Boolean {
    // For example, "?error_reason=user_denied" or "?error=user_cancelled_login" match, as does any
    // URL carrying a "denied" parameter with any value; a null URL yields false.
    val hasDenied = url?.getQueryParameter("error_reason")?.equals("user_denied") == true ||
      url?.getQueryParameter("error")?.equals("user_cancelled_login") == true ||
      url?.getQueryParameter("denied") != null
    return hasDenied
  }

  /**
   * WebViewClient for comments, used to load into the webview internal communication variables that
   * interact with the VF iframe code. In particular, whenever it receives an internal call to a link
   * beginning with "internalnotification://" it forwards that to the url handling with this class
   * override.
   */
  inner class CommentsWebViewClient : WebViewClient() {
    /**
     * Without an attached activity nothing is injected; otherwise scripts are issued in a fixed
     * sequence: the auth script, optional dark mode, boot, thumbs icon, load and resize.
     */
    private fun injectScripts(webView: WebView) {
      val context = activity ?: return

      val authRedirect = loginRepository.getRedirectUrl()

      // An empty redirect URL from the login repository selects the default script; otherwise the
      // user script receives the redirect URL.
      if (authRedirect.isEmpty()) {
        evaluateScript(webView, ScriptInjector.defaultScript())
      } else {
        evaluateScript(webView, ScriptInjector.userScript(authRedirect))
      }

      val isDarkTheme = context.isDarkTheme()

      if (isDarkTheme) {
        evaluateScript(webView, ScriptInjector.darkModeScript())
      }

      evaluateScript(webView, ScriptInjector.bootScript())

      val thumbsUpIcon = getThumbsUpIcon(isDarkTheme)

      evaluateScript(webView, ScriptInjector.thumbsScript(thumbsUpIcon))

      evaluateScript(webView, ScriptInjector.loadScript())

      evaluateScript(webView, ScriptInjector.resizeScript())
    }

    /**
     * Gives back the thumbs up icon as a base64 encoded image for use in the scripts that render
     * the comment section, accordingly with a dark or light theme.
     */
    private fun getThumbsUpIcon(isDarkTheme: Boolean) = when (isDarkTheme) {
      // The dark theme uses the light icon, and any other theme uses the blue one.
      true -> getDrawableAsBase64(R.drawable.ic_thumbs_up_light)
      else -> getDrawableAsBase64(R.drawable.ic_thumbs_up_blue)
    }

    override fun onPageFinished(webView: WebView, url: String?) {
      super.onPageFinished(webView, url)
      Logger.d("#onPageFinished: %s", url)

      // Here view is the fragment's view, because the parameter is named webView; scripts are
      // injected only while the fragment has a view, and always into the bound comments WebView.
      if (view != null) {
        val commentsWebView = binding.wvComments
        injectScripts(commentsWebView)
      }
    }

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
      super.onPageStarted(view, url, favicon)
      Logger.d("#onPageStarted: %s", url)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
      // A null request becomes the string "null", which matches neither branch and falls through
      // to normal loading.
      val url = request?.url.toString()
      Logger.d("#shouldOverrideUrlLoading webview client: $url")
      when {
        url.startsWith("internalnotification://") -> {
          handleInternalNotification(url)
          return true
        }

        url.contains("/community-standards") -> {
          openExternalDeepLink(url)
          return true
        }
      }
      // Returning false lets the WebView load the URL itself; only the two intercepted kinds are
      // consumed.
      return false
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
      Logger.d("deprecated #shouldOverrideUrlLoading webview client: $url")
      when {
        url?.startsWith("internalnotification://") == true -> {
          handleInternalNotification(url)
          return true
        }

        url?.contains("/community-standards") == true -> {
          openExternalDeepLink(url)
          return true
        }
      }
      return false
    }
  }

  private fun handleInternalNotification(url: String) {
    // Matching is on the whole URL, so unknown notifications or ones with extra query text are
    // ignored; login, signup and required all lead to the same login request.
    when (url) {
      "internalnotification://loaded" -> {
        onCommentsLoaded()
      }

      "internalnotification://login" -> {
        requestLoginOrRegister()
      }

      "internalnotification://signup" -> {
        requestLoginOrRegister()
      }

      "internalnotification://logout" -> {
        onLogoutEvent()
      }

      "internalnotification://required" -> {
        requestLoginOrRegister()
      }
    }
  }

  /**
   * When comments have been rendered, hides the loading view and makes the comments webview
   * visible.
   */
  private fun onCommentsLoaded() {
    // The loaded notification is the only thing that hides the loading view after a reload, so the
    // comments stay hidden until the page sends it.
    if (view != null && activity?.isFinishing == false) {
      binding.commentsLoading.visibility = View.GONE
      binding.wvComments.visibility = View.VISIBLE
    }
  }

  private fun requestLoginOrRegister() {
    if (view != null && activity?.isFinishing == false) {
      onLoginOrRegisterRequired()
    }
  }

  private fun onLogoutEvent() {
    if (view != null && activity?.isFinishing == false) {
      lifecycleScope.launch {
        loginRepository.logout()
      }
    }
  }

  /**
   * User info is fetched on IO, and an AuthException is logged and becomes null, which is passed
   * on to the login prompt coroutine posted on the main thread. For example, a login request
   * followed 100 ms later by a required request posts only one prompt.
   */
  private fun onLoginOrRegisterRequired() {
    if (loginRequestInProgress) return
    loginRequestInProgress = true
    CoroutineScope(Dispatchers.IO).launch {
      val userInfo = try {
        loginRepository.getUserInfo().toUserInfo()
      } catch (e: AuthException) {
        Logger.e(e)
        null
      }
      CoroutineScope(Dispatchers.Main).launch(block = LoginPromptCoroutine(this@VfCommentsFragment, userInfo))
      delay(500L)
      loginRequestInProgress = false
    }
  }

  private fun openCustomTab(deepLinkUrl: String) {
    // The session may come from the service bound in onStart, and the intent uses the back arrow
    // and surface color resources for the tab's toolbar.
    val session = customTabsHelper.getSession()
    val customTabsIntent = CustomTabsIntentFactory.getCustomTabsIntent(
      requireActivity(),
      session,
      R.drawable.ic_arrow_back_primary,
      R.color.colorSurface
    )

    CustomTabsHelper.launch(
      requireActivity(),
      customTabsIntent,
      deepLinkUrl.toUri(),
      linkDispatcherNavigatable
    )
  }

  /**
   * Auth state changes reload the comment page, so the injected auth script reflects the new login
   * state.
   */
  internal fun onAuthStateChanged() = loadComments()

  private fun loadComments() {
    // Each load is preceded by a connectivity check; offline goes straight to the error view
    // without touching the WebView.
    if (networkChecker.isOnline()) {
      binding.wvComments.loadUrl(navArgs.requestUrl)
    } else {
      showOfflineError()
    }
  }

  /**
   * Resets the error view, shows the loading state and reloads; the comments become visible again
   * only when the page reports it has loaded.
   */
  override fun onRefresh() {
    Logger.d("#onRefreshClicked")
    with(binding) {
      gevComments.showErrorType(-1)
      wvComments.visibility = View.GONE
      commentsLoading.visibility = View.VISIBLE
      loadComments()
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The callback is registered with the fragment's lifecycle through the login delegate.
    registerLoginCallback(this, lifecycle, object : LoginCallback {
      override fun onAuthError(authException: AuthException) {
        AuthErrorHandler.showError(authException, binding.root, requireActivity())
      }

      override fun onLoginSuccess(userInfo: UserInfo, ssoEventOrigin: SsoEventOrigin) {
        // Only logins started from comments are handled: incomplete registration opens account
        // creation with the stored email, and a complete one resets navigation.
        if (ssoEventOrigin is SsoEventOrigin.Comments && loginRepository.isLoggedIn()) {
          if (!loginRepository.isRegistrationComplete()) {
            launchAccountCreation(loginRepository.getEmail())
          } else {
            navigateAfterLogin()
          }
        }
      }
    })
  }

  override fun onStart() {
    super.onStart()
    customTabsHelper.bindService(requireActivity())
  }

  override fun onStop() {
    super.onStop()
    customTabsHelper.unbindService(requireActivity())
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    // The WebView is configured and the auth-state collection is started before the first load, so
    // the first page finishes with its clients already in place.
    setupWebView(binding.wvComments)
    setupLoginOrRegisterEvents()
    loadComments()
    registerOnBackPressed(activity, lifecycle) {
      // Back press sends the commentsResult argument back under the "comments_request" key before
      // popping this screen.
      requireActivity().supportFragmentManager.setFragmentResult(
        "comments_request",
        bundleOf("comments_result" to navArgs.commentsResult)
      )
      findNavController().popBackStack()
    }
  }

  fun registerLoginCallback(fragment: Fragment?, lifecycle: Lifecycle, callback: LoginCallback) {
    loginDelegate.register(fragment, lifecycle, callback)
  }

  fun registerOnBackPressed(
    fragmentActivity: FragmentActivity?,
    lifecycle: Lifecycle,
    onBackPressed: () -> Unit
  ) {
    backPressedDelegate.bind(fragmentActivity, lifecycle, onBackPressed)
  }

  // region --- Helpers --- //
  internal fun launchLoginFlow() {
    (requireActivity() as ToFlowNavigatable).navigateToFlow(
      FlowDestinations.Auth(SsoEventOrigin.Comments.instance)
    )
  }

  /**
   * Resets navigation through a ResetDestination once a comments login has completed registration.
   */
  internal fun navigateAfterLogin() {
    findNavController().navigateTo(NavDestination.ResetDestination())
  }

  /**
   * Casts the activity to ToFlowNavigatable, which throws if the host activity does not implement
   * it.
   */
  internal fun launchAccountCreation(email: String) {
    (requireActivity() as ToFlowNavigatable).navigateToFlow(
      FlowDestinations.Auth(
        SsoEventOrigin.Comments.instance,
        AuthEntry.AccountCreated(email)
      )
    )
  }

  /**
   * Evaluates a script in the given webview and logs its result.
   */
  @SuppressLint("NewApi")
  private fun evaluateScript(
    webView: WebView,
    script: String
  ) {
    // The callback receives the script's result serialized as a string, which is only logged.
    webView.evaluateJavascript(script) {
      logJavascriptResult(it)
    }
  }

  private fun logJavascriptResult(result: String) {
    Logger.d(result)
  }
  // endregion
  companion object {
    /**
     * Comments base url. This is where the content of the iframe come from.
     */
    private fun buildCommentsUrl(
      publicationName: String,
      articleId: String,
      articleUrl: String
    ): String {
      return Uri.parse(articleUrl)
        .buildUpon()
        .appendQueryParameter("service", "standalone")
        .appendQueryParameter("configSection", "vf-comments")
        .appendQueryParameter("vf-containerid", "${publicationName}-prod-$articleId")
        .build().toString()
    }

    /**
     * The publication config is looked up by the article URL's host; an unknown or missing host
     * logs an UnsupportedHostException and returns a failure instead of throwing.
     */
    fun fetchCommentsUrl(articleId: String, articleUrl: String): Result<String> =
      when (val publicationConfig = PublicationRegistry.configs[Uri.parse(articleUrl).host]) {
        null -> {
          Logger.e(UnsupportedHostException(articleUrl))
          Result.failure(UnsupportedHostException(articleUrl))
        }

        else -> Result.success(
          buildCommentsUrl(
            publicationConfig.publicationName,
            articleId,
            articleUrl
          )
        )
      }
  }
}
