package repository

/** PodcastInitializer's name for the app configuration's [config.ConfigRepository]. */
typealias ConfigRepository = config.ConfigRepository
