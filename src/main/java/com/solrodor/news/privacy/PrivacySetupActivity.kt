/*
 * Shows the privacy setup screen in one of two modes, chosen by a launch extra. Mandatory mode
 * shows the notifications entry and finish button, and back only shows a toast. Optional mode
 * hides those views and allows back. Views are looked up lazily, so they must not be touched
 * before setContentView in onCreate. Switch and button events go to PrivacySetupPresenter, and the
 * activity implements PrivacyView so switch states and the location permission request can be
 * driven from outside. Presenter subscriptions are released in onDestroy.
 */
package com.solrodor.news.privacy

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import app.util.CommonUtils
import app.util.SchedulerProvider
import com.solrodor.news.analytics.SessionComponent
import com.solrodor.news.base.BaseActivity
import com.solrodor.news.utils.ToolbarStyler
import com.tbruyelle.rxpermissions2.RxPermissions
import com.walesonline.R
import io.reactivex.Observable

class PrivacySetupActivity : BaseActivity(), CompoundButton.OnCheckedChangeListener,
    View.OnClickListener, PrivacySetupPresenter.PrivacyView {

  private val toolbar by lazy {
    findViewById<Toolbar>(R.id.activity_privacy_main_toolbar)
  }

  private val locationModifyBtn by lazy {
    findViewById<View>(R.id.privacy_location_button)
  }
  private val personalisedSwitch by lazy {
    findViewById<SwitchCompat>(R.id.privacy_personalised_ads_switch)
  }
  private val notificationSwitch by lazy {
    findViewById<SwitchCompat>(R.id.privacy_notifications_switch)
  }
  private val videoAdsModifyBtn by lazy {
    findViewById<View>(R.id.privacy_auto_play_ads_button)
  }
  private val footerTextView by lazy {
    findViewById<TextView>(R.id.activity_privacy_setup_footer)
  }
  private val personaliseAdTextView by lazy {
    findViewById<TextView>(R.id.privacy_personalised_ads_view)
  }
  private val videoAdTextView by lazy {
    findViewById<TextView>(R.id.privacy_auto_play_ad_view)
  }
  private val finishSetupBtn by lazy {
    findViewById<TextView>(R.id.activity_privacy_setup_finish_button)
  }
  private val notificationsEntry by lazy {
    findViewById<View>(R.id.privacy_consent_notifications)
  }
  private val notificationsSeparator by lazy {
    findViewById<View>(R.id.privacy_separator_notifications)
  }
  /**
   * The default of true applies only if the extra is absent, and initActivity throws in that case
   * before the mode is used to set up views.
   */
  private val isMandatoryMode by lazy {
    intent.getBooleanExtra(EXTRA_MODE_MANDATORY, true)
  }
  /**
   * Created when the activity object is constructed, not in onCreate. The activity itself is
   * passed as the PrivacyView.
   */
  private val presenter = createPresenter()

  companion object {
    private const val EXTRA_MODE_MANDATORY = "extra_mode_mandatory"

    // This always sets the mode extra, so launches made through here pass the check in
    // initActivity.
    fun launch(context: Context, mandatory: Boolean) {
      val intent = Intent(context, PrivacySetupActivity::class.java)
      intent.putExtra(EXTRA_MODE_MANDATORY, mandatory)
      context.startActivity(intent)
    }
  }

  /*
----------------------------------------------------------------------------------------
 Init
---------------------------------------------------------------------------------------- */

  private fun createPresenter(): PrivacySetupPresenter {
    val provider = objectGraph.get(SchedulerProvider::class.java)
    val manager = objectGraph.get(PrivacyManager::class.java)
    val session = objectGraph.get(SessionComponent::class.java)
    return PrivacySetupPresenter(this, manager, session, provider.mainThread(), provider.io())
  }

  private fun initViews() {
    // Location is a runtime permission only from API 23 (M), so the location button is hidden on
    // older versions.
    if (CommonUtils.isSdkBelow(Build.VERSION_CODES.M)) {
      PrivacyTextFormatter.hide(locationModifyBtn)
    }
    PrivacyTextFormatter.setPersonaliseAdText(
        personaliseAdTextView, ContextCompat.getColor(this, R.color
        .primary_text_color))
    PrivacyTextFormatter.setVideoAdText(videoAdTextView, ContextCompat.getColor(this, R.color
        .primary_text_color))
    PrivacyTextFormatter.setPrivacyFooterText(footerTextView, ContextCompat.getColor(this, R
        .color.primary_text_color))
    // Notifications entry and the finish button are only offered in mandatory mode
    if (isMandatoryMode) {
      showView(notificationsEntry)
      showView(notificationsSeparator)
      showView(finishSetupBtn)
    } else {
      hideView(notificationsEntry)
      hideView(notificationsSeparator)
      hideView(finishSetupBtn)
    }
  }

  private fun bindListeners() {
    personalisedSwitch.setOnCheckedChangeListener(this)
    notificationSwitch.setOnCheckedChangeListener(this)
    finishSetupBtn.setOnClickListener(this)
    locationModifyBtn.setOnClickListener(this)
    videoAdsModifyBtn.setOnClickListener(this)
  }

  private fun setupToolbar() {
    val title = getString(R.string.privacy_activity_title)
    if (isMandatoryMode) {
      ToolbarStyler.styleWhiteToolbar(toolbar, this, title)
    } else {
      ToolbarStyler.styleMediaToolbar(toolbar, this, title)
    }
    setSupportActionBar(toolbar)
    toolbar.setNavigationOnClickListener(BackButtonClickListener(this))
  }

  private fun hideView(view: View) {
    view.visibility = View.GONE
  }

  private fun initActivity() {
    // Fails fast when the activity is started without the mode extra, for example not through
    // launch.
    if (!intent.hasExtra(EXTRA_MODE_MANDATORY)) {
      throw IllegalArgumentException("Missing mandatory extra")
    }
    setupToolbar()
    initViews()
  }

  private fun showView(view: View) {
    view.visibility = View.VISIBLE
  }

  override fun toggleChanges(): Observable<Boolean> {
    // RxPermissions emits true when the permission is granted and false when it is denied.
    return RxPermissions(this).request(
        Manifest.permission.ACCESS_FINE_LOCATION)
  }

  private fun showMandatoryToast() {
    val activityFinisherBtnText = getString(R.string.finish_btn_title)
    // The toast text embeds the finish button title, which points the user to that button as the
    // way out.
    val privacyRequestText = getString(R.string.privacy_mandatory_finish, activityFinisherBtnText)
    Toast.makeText(this, privacyRequestText, Toast.LENGTH_LONG).show()
  }

  override fun setPersonalisedAdsState(enabled: Boolean) {
    personalisedSwitch.isChecked = enabled
  }

  override fun setVideoAdsState(enabled: Boolean) {
    notificationSwitch.isChecked = enabled
  }

  override fun onBackPressed() {
    // In mandatory mode back never closes the screen; it only shows the toast.
    if (isMandatoryMode) {
      showMandatoryToast()
    } else {
      super.onBackPressed()
    }
  }

  override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
    when (buttonView.id) {
      personalisedSwitch.id -> presenter.setPersonalisedAds(personalisedSwitch.isChecked)
      notificationSwitch.id -> presenter.onPersonalisedToggled(notificationSwitch.isChecked)
    }
  }

  override fun onClick(v: View) {
    when (v.id) {
      finishSetupBtn.id -> presenter.observeToggle()
      locationModifyBtn.id -> presenter.onContextReady(this)
      videoAdsModifyBtn.id -> presenter.onContextChanged(this)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The layout must be set first, because the lazy view properties call findViewById on it.
    setContentView(R.layout.activity_privacy_setup)
    initActivity()
    // Tells the presenter whether the activity is being recreated, since savedInstanceState is
    // non-null only then.
    presenter.applyConsent(savedInstanceState != null)
    // Listeners are attached after applyConsent, so switch states set during that call do not
    // reach onCheckedChanged.
    bindListeners()
  }

  override fun onDestroy() {
    // Clears the presenter's subscriptions before teardown so none outlive the activity.
    presenter.clearDisposables()
    super.onDestroy()
  }
}
