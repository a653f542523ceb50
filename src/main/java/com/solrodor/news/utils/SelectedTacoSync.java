/*
 * Mirrors selected tacos into push tags. syncSelectedTacos reads the selected taco list from the
 * cache, collects the keys into a set and replaces all tags with it. setTacoSelected adds or
 * removes one tag for a single change.
 */
package com.solrodor.news.utils;

import androidx.annotation.NonNull;

import com.solrodor.library.data.cache.dbcache.TacosListDataStore;
import com.solrodor.library.data.data.Container;
import com.solrodor.library.data.data.Taco;

import io.reactivex.Observable;
import io.reactivex.functions.BiConsumer;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public class SelectedTacoSync
{
	private final PushManager followStore;
	private final TacosListDataStore tacosListDataStore;

	public SelectedTacoSync( PushManager followStore, TacosListDataStore tacosListDataStore)
	{
		this.followStore = followStore;
		this.tacosListDataStore = tacosListDataStore;
	}

	private Set<String> getSelectedTacoKeys()
	{
		// Runs synchronously through blockingGet; the HashSet drops duplicate keys.
		return Observable.fromIterable( loadSelectedTacos() )
				.map( Container::getKey )
				.collect( (Callable<Set<String>>) HashSet::new, (BiConsumer<Set<String>, String>) Set::add )
				.blockingGet();
	}

	@NonNull
	private List<Taco> loadSelectedTacos()
	{
		try
		{
			// On a cache load failure this throws, so a sync leaves the tags as they are.
			return (List<Taco>)tacosListDataStore.getObject( TacosListDataStore.KEY_SELECTED_TACO_LIST );
		}
		catch ( ExecutionException e )
		{
			e.printStackTrace();
			// The unchecked wrapper lets syncSelectedTacos catch the failure and return without
			// touching the tags.
			throw new IllegalStateException( e );
		}
	}

	public void syncSelectedTacos()
	{
		Set<String> keys;
		try
		{
			keys = getSelectedTacoKeys();
		}
		catch ( IllegalStateException e )
		{
			return;
		}
		// An empty selection still replaces the tags with an empty set.
		followStore.setTags( keys );
	}

	public void setTacoSelected( String tacoKey, boolean add )
	{
		if ( add )
		{
			followStore.addTag( tacoKey );
		}
		else
		{
			followStore.removeTag( tacoKey );
		}
	}
}
