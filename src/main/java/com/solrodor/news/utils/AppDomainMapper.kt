package com.solrodor.news.utils

import io.reactivex.Observable
import io.reactivex.functions.Function

internal class AppDomainMapper(private val checker: LinkPolicy) : Function<String, Observable<String>> {
    override fun apply(appDomain: String): Observable<String> {
        return if (LinkPolicy.isWwwPrefixed(checker, appDomain))
            Observable.just(appDomain, appDomain.replace("www.", "")) else
            Observable.just(appDomain, "www.$appDomain")
    }
}
