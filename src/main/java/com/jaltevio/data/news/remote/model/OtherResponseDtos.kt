package com.jaltevio.data.news.remote.model

// Answers of NewsApi, MantisApi and InstagramApi that no part of the tree reads a field of: the types their calls name.

class PodcastResponseDto

class ConfigResponseDto

class AuthorBioResponseDto

class HomeConfigResponseDto

class MeteredPaywallDateResponseDto

/** The news digest: its articles, as teasers. */
class NewsDigestResponseDto(val articles: List<ArticleResponseDto> = emptyList())

class MantisDataResponseDto

class InstagramEmbedResponseDto
