package publication

/** A publication's comments set-up: the name its comment threads are filed under. */
data class PublicationConfig(val publicationName: String)

/** The publications whose articles take comments, by their site's host (the content stand-in's is localhost). */
object PublicationRegistry {
    val configs: Map<String?, PublicationConfig> = mapOf(
        "www.walesonline.co.uk" to PublicationConfig("walesonline"),
        "127.0.0.1" to PublicationConfig("walesonline"),
        "localhost" to PublicationConfig("walesonline"),
    )
}
