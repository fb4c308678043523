/*
 * Validates a whole set of route contracts and global commands, then exposes their ids and command
 * targets. All checks run in init before the derived properties are built, so any duplicate id or
 * dangling target throws IllegalArgumentException and no graph is created. toRuntimeCommandTarget
 * relies on routesById, which init fills first.
 */
package gg.telvavio.ui

data class RouteGraph(
    private val routes: List<RouteContract>,
    private val globalCommands: List<RuntimeCommand>,
) {
    private val routesById: Map<String, RouteContract>
    private val routesByCommandId: Map<String, List<RouteContract>>

    init {
        require(routes.isNotEmpty()) { "Dawn runtime route graph requires at least one route." }
        routesById = routes.associateBy { it.id }
        require(routesById.size == routes.size) {
            "Dawn runtime route graph contains duplicate route ids."
        }
        // Groups routes under each command id they declare; once the uniqueness check below
        // passes, each list holds exactly one route.
        routesByCommandId = routes
            .flatMap { route -> route.commands.map { command -> command.commandId to route } }
            .groupBy({ it.first }, { it.second })
        val globalCommandIds = globalCommands.map { it.commandId }
        require(globalCommandIds.toSet().size == globalCommandIds.size) {
            "Dawn runtime route graph contains duplicate global command ids."
        }
        val routeCommandIds = routes.flatMap { route -> route.commands.map { it.commandId } }
        require(routeCommandIds.toSet().size == routeCommandIds.size) {
            "Dawn runtime route graph contains duplicate route command ids."
        }
        require(globalCommandIds.none(routeCommandIds::contains)) {
            "Dawn runtime route graph contains command ids shared by route and global commands."
        }
        // Only commands that have a targetRouteId are checked; a null target is allowed.
        globalCommands.forEach { command ->
            command.targetRouteId?.let { target ->
                require(routesById.containsKey(target)) {
                    "Global command `${command.commandId}` targets unknown Dawn runtime route `$target`."
                }
            }
        }
        routes.forEach { route ->
            route.commands.forEach { command ->
                command.targetRouteId?.let { target ->
                    require(routesById.containsKey(target)) {
                        "Command `${command.commandId}` targets unknown Dawn runtime route `$target`."
                    }
                }
            }
        }
    }

    val routeIds: List<String> = routes.map { it.id }

    val commandIds: Set<String> = buildSet {
        // Each route contributes a derived id, for example route `home` gives
        // `runtime.route.home`; this must run after init because it reads routesById.
        addAll(routeIds.map(::toRuntimeCommandTarget))
        addAll(globalCommands.map { it.commandId })
        addAll(routes.flatMap { route -> route.commands.map { it.commandId } })
    }

    /**
     * Commands without a target are left out, and init has already made ids unique, so no put
     * overwrites another.
     */
    val commandTargets: Map<String, String> = buildMap {
        (globalCommands + routes.flatMap(RouteContract::commands)).forEach { command ->
            command.targetRouteId?.let { targetRouteId ->
                put(command.commandId, targetRouteId)
            }
        }
    }

    fun toRuntimeCommandTarget(target: String): String {
        require(routesById.containsKey(target)) { "Unknown Dawn runtime route command target: $target" }
        return "runtime.route.$target"
    }
}
