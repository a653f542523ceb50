package reactive

/** The topic page's names for MVIKotlin's observer and disposable. */
typealias Observer<T> = com.arkivanov.mvikotlin.core.rx.Observer<T>

typealias Subscription = com.arkivanov.mvikotlin.core.rx.Disposable
