package flows

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

object FlowValues {
  /** The first value the flow emits. */
  suspend fun awaitValue(flow: Flow<Any?>): Any? = flow.first()
}
