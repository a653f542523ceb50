package com.alsazo.account;

class SocialPlaceholder {
}
