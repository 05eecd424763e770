package com.brarato.c.change.entry

/** The cached lock list ("response_locks"); the home-screen widget picks a lock by position. */
class LockBean(val data: List<Lock>) {
    class Lock(val sequenceId: String?)
}
