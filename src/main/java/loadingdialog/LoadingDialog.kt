package loadingdialog

/** The dialog shown while a sign-in request runs: the same as the sign-in progress ([l9.SsoLoadingIndicator]). */
typealias LoadingDialog = l9.SsoLoadingIndicator
