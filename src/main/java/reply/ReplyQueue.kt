package reply

/** Where the replies of one pigeon call are kept, up to capacity. */
class ReplyQueue(val capacity: Int)
