/*
 * Static helpers for showing author dialogs and for following or unfollowing authors, backed by
 * the object graph's author and taco stores and by the session's analytics. A follow change is
 * written to two stores: the author table through AuthorHelper and the taco details through
 * TacoHelper, after which the taco list memory cache is invalidated. The returned Observable and
 * Maybe are cold, so no database work happens until a caller subscribes, and it runs on whatever
 * scheduler that caller chooses.
 */
package com.solrodor.news.utils;

import android.app.Activity;

import androidx.annotation.NonNull;

import app.util.CollectionUtils;

import com.solrodor.library.ObjectGraph;
import com.solrodor.library.data.cache.dbcache.TacosListDataStore;
import com.solrodor.library.data.cache.dbcache.dbhelper.AuthorHelper;
import com.solrodor.library.data.cache.dbcache.dbhelper.TacoHelper;
import com.solrodor.library.data.data.Author;
import com.solrodor.news.analytics.SessionComponent;
import com.solrodor.news.ui.article.fragment.author.AuthorBioDialogFragment;
import com.solrodor.news.ui.article.fragment.author.AuthorsListDialog;

import android.text.TextUtils;

import io.reactivex.Maybe;
import io.reactivex.Observable;

import java.util.List;

public class AuthorActions
{
	public static void saveAndSetFollowed( TacoHelper tacoHelper, Author author, boolean add )
	{
		tacoHelper.saveAuthorIfNotExists( author );
		tacoHelper.setAuthorFollowed( author, add );
	}

	public static void showAuthorDialog( Activity activity, Author author, boolean preselected )
	{
		AuthorBioDialogFragment.newInstance( author, preselected ).show( activity.getFragmentManager(), "authorDialog" );
	}

	public static Observable<Boolean> isAuthorFollowed( ObjectGraph objectGraph, String authorId )
	{
		return Observable.fromCallable( () -> {
					Author author = objectGraph.get( AuthorHelper.class ).getById( authorId );
					// A missing author counts as not followed, so this emits false rather than
					// failing.
					return author != null && author.isFollowed();
				}
		);
	}

	public static void showAuthorsList( Activity activity, List<Author> authors )
	{
		AuthorsListDialog.newInstance( authors ).show( activity.getFragmentManager(), "authorsListDialog" );
	}

	public static void presentAuthors( Activity activity, List<Author> authors, @NonNull SessionComponent session )
	{
		if ( CollectionUtils.isEmpty( authors ) )
		{
			return;
		}

		// One author opens the bio dialog preselected; two or more open the list dialog. Analytics
		// are recorded in both cases.
		if ( authors.size() == 1 )
		{
			showAuthorDialog( activity, authors.get( 0 ), true );
		}
		else
		{
			showAuthorsList( activity, authors );
		}

		saveFollowedAuthorIds( session, authors );
	}

	public static Observable<Boolean> setAuthorFollowed( ObjectGraph objectGraph, Author author, boolean add )
	{
		AuthorHelper authorHelper = objectGraph.get( AuthorHelper.class );
		TacoHelper tacoDetailHelper = objectGraph.get( TacoHelper.class );
		TacosListDataStore tacosListDataStore = objectGraph.get( TacosListDataStore.class );
		// Zip subscribes to both sources and emits their AND once each has emitted. Since the
		// invalidation branch always emits true, the result equals the value returned by
		// followById.
		return Observable.zip(
				saveAndFollowAuthor( authorHelper, author, add ),
				updateFollowAndInvalidate( tacoDetailHelper, tacosListDataStore, author, add ),
				(savedAndFollowed, followedAndInvalidated) -> savedAndFollowed && followedAndInvalidated
		);
	}

	private static Observable<Boolean> updateFollowAndInvalidate( TacoHelper tacoDetailHelper, TacosListDataStore tacosListDataStore,
																 Author author, boolean add )
	{
		return Observable.fromCallable( () -> {
			// Set new selection status in DB
			saveAndSetFollowed( tacoDetailHelper, author, add );

			// Invalidate memory cache
			tacosListDataStore.invalidateAll();
			return true;
		} );
	}

	private static Observable<Boolean> saveAndFollowAuthor( AuthorHelper helper, Author author, boolean add )
	{
		return Observable.fromCallable( () -> {
			final String authorId = author.getAuthorId();
			// Save author if it's not exists
			final Author savedAuthor = helper.getById( authorId );
			// The author is stored only when no row with its id exists, so an already saved author
			// is not overwritten before following.
			if ( savedAuthor == null )
			{
				helper.save( author );
			}

			// Follow or unfollow author
			return helper.followById( authorId, add );
		} );
	}

	public static Maybe<Author> getAuthorById( final ObjectGraph objectGraph, final String authorId )
	{
		// Maybe.fromCallable completes without a value when the lookup returns null, so an unknown
		// id yields an empty Maybe.
		return Maybe.fromCallable( () -> objectGraph.get( AuthorHelper.class ).getById( authorId ) );
	}

	private static void saveFollowedAuthorIds( @NonNull SessionComponent session, List<Author> authors )
	{
		// Subscribes immediately on the calling thread; ids "a1" and "b2" are joined into "a1,b2"
		// and sent as one author-detail event.
		Observable.fromIterable( authors )
				.map( Author::getAuthorId )
				.toList()
				.map( strings -> TextUtils.join( ",", strings ) )
				.subscribe( authorIds -> session.getAnalyticsHelper().authorDetailOpen( authorIds ) );
	}

	public static void updateFollowStatus( @NonNull SessionComponent session, @NonNull String authorId, boolean isFollowed )
	{
		SessionComponent.TaskActions taskActions = session.getAnalyticsHelper();
		if ( isFollowed )
		{
			taskActions.authorFollow( authorId );
		}
		else
		{
			taskActions.authorUnfollow( authorId );
		}
	}

}
