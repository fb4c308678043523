/*
 * Declares a route's screen, label and commands, and fails construction on an invalid id, a blank
 * label or repeated command ids.
 */
package gg.telvavio.ui

data class RouteContract(
    val id: String,
    private val label: String,
    private val screen: RouteScreen,
    private val kind: ServerBrand = ServerBrand.Dawn,
    private val prototypeScreenId: String = id,
    private val effects: Set<UiRegion> = emptySet(),
    private val triggers: Set<LayoutSection> = emptySet(),
    val commands: List<RuntimeCommand> = emptyList(),
) {
    init {
        PathValidator.requireValid(id, "runtime route contract id")
        // Defaults to the route id, so an unset value passes whenever the id does.
        PathValidator.requireValid(prototypeScreenId, "prototype screen id")
        require(label.isNotBlank()) { "Dawn runtime route contract label must not be blank." }
        // A set smaller than the list means some id repeats.
        require(commands.map { it.commandId }.let { it.toSet().size == it.size }) {
            "Dawn runtime route contract `$id` contains duplicate command ids."
        }
    }
}
