package exceptions

/** No activity is bound where one is needed. */
class MissingActivityException : Exception("No activity is bound")
