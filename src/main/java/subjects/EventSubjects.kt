package subjects

/** A screen's stream of events (a [Subject]). */
typealias EventSubject<T> = Subject<T>

object EventSubjects {
    fun <T> create(): EventSubject<T> = PublishSubject()
}
