package com.jaltevio.data.news.remote.model

// Answers of NewsApi, MantisApi and InstagramApi that no part of the tree reads a field of: the types their calls name.

class PodcastResponseDto

class ConfigResponseDto

class AuthorBioResponseDto

class HomeConfigResponseDto

class MeteredPaywallDateResponseDto

class NewsDigestResponseDto

class MantisDataResponseDto

class InstagramEmbedResponseDto
