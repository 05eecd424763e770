package common

/** A payload with nothing to run. */
class ClassHolder
