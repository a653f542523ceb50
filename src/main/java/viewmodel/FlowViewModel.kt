package viewmodel

import androidx.lifecycle.ViewModel

/** The main activity's flows' shared view model: it outlives the activity's recreation. */
class FlowViewModel : ViewModel()
