/*
 * Converts article-read events to stored entities, and stored entities back to the API list model.
 * toEntity stamps each event with the current session and user ids, the current time and one
 * location reading. fromEntities rebuilds each API event from the entity, adding platform and
 * publication id from AppInfo.
 */
package app.events.mapper

import app.events.DependencyProvider.AppInitializer
import app.events.location.LocationManager
import app.tracking.session.SessionManager
import app.tracking.session.TimeProvider
import com.alsazo.datacollector.data.persistence.EventEntity
import com.alsazo.datacollector.data.remote.model.ApiEventArticleRead
import com.alsazo.datacollector.data.remote.model.ApiEventArticleReadList

class ArticleReadMapper(
    private val appConfig: AppInitializer.AppInfo,
    private val sessionManager: SessionManager,
    private val locationManager: LocationManager,
    private val currentTimeInMillis: TimeProvider
) : EventMapper.Database<UserEvent.ArticleData>,
    EventMapper.Remote<ApiEventArticleReadList> {

    /**
     * Location is read once per event, so latitude and longitude come from the same reading.
     */
    override fun toEntity(userEvent: UserEvent.ArticleData): EventEntity =
        locationManager.getLocation().let {
            EventEntity(
                sessionManager.getSessionId(),
                sessionManager.session.userId,
                sessionManager.session.ssoUserId.orEmpty(),
                currentTimeInMillis.obtain(),
                it.latitude,
                it.longitude,
                EventMetadata.articleReadType.type(),
                userEvent.articleId.toString(),
                userEvent.percentageViewed.toString()
            )
        }

    /**
     * Reverses toEntity's encoding. For example, articleId 4521 and percentageViewed 80 are stored
     * as "4521" and "80", and toInt() turns them back. A payload that is not an integer string
     * throws NumberFormatException.
     */
    private fun EventEntity.toApiEvent() = ApiEventArticleRead(
        sessionId,
        appConfig.appPlatform,
        appConfig.publicationId,
        payload.toInt(),
        additionalData.toInt(),
        latitude,
        longitude,
        capturedAt,
        id
    )

    override fun fromEntities(entities: List<EventEntity>): ApiEventArticleReadList =
        ApiEventArticleReadList(entities.map { it.toApiEvent() })
}
