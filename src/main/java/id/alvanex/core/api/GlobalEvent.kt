package id.alvanex.core.api

/** An error state that concerns the whole app, shown as a global dialog. */
sealed interface GlobalEvent {
    val error: ApiError

    data class Maintenance(override val error: ApiError) : GlobalEvent
    data class Replaced(override val error: ApiError) : GlobalEvent
    data class UpdateRequired(override val error: ApiError) : GlobalEvent
    data class SessionEnded(override val error: ApiError) : GlobalEvent
}
