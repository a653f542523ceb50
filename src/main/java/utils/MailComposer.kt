package utils

import android.app.Activity

/** What the account screen's contact link hands on: the activity that a mail would be written from. */
class MailComposer(val activity: Activity)
