package authors

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.jaltevio.domain.model.Author

/** The list of an article's authors. */
class AuthorDialogs : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext()).setItems(requireArguments().getStringArray("names"), null).create()

    companion object {
        fun show(fragmentManager: FragmentManager, authors: List<Author>) =
            AuthorDialogs().apply { arguments = Bundle().apply { putStringArray("names", authors.map { it.authorName }.toTypedArray()) } }
                .show(fragmentManager, "authors")
    }
}
