package repository

/** The reader's consent to personalised ads and tracking, as the article screen holds it (it reads no member of it). */
class ConsentRepository
