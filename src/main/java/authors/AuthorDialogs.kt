package authors

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.jaltevio.article.ui.wrapper.ArticleWrapperFragment
import com.jaltevio.domain.model.Author

/**
 * The list of an article's authors, each with its follow box: a tap follows or unfollows the author and hands
 * the article pager its result (followed or not), which shows its snackbar and reloads the byline.
 */
class AuthorDialogs : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val authors = requireArguments().getParcelableArrayList<Author>("authors")!!
        return AlertDialog.Builder(requireContext())
            .setMultiChoiceItems(authors.map { it.authorName }.toTypedArray(), authors.map { it.isFollowed }.toBooleanArray()) { _, which, followed ->
                authors[which].isFollowed = followed
                requireActivity().supportFragmentManager.setFragmentResult(
                    ArticleWrapperFragment.AUTHOR_REQUEST, bundleOf(ArticleWrapperFragment.AUTHOR_RESULT to followed))
            }
            .create()
    }

    companion object {
        fun show(fragmentManager: FragmentManager, authors: List<Author>) =
            AuthorDialogs().apply { arguments = bundleOf("authors" to ArrayList(authors)) }.show(fragmentManager, "authors")
    }
}
