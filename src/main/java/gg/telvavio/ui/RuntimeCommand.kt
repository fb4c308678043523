package gg.telvavio.ui

data class RuntimeCommand(
    val commandId: String,
    private val label: String = commandId,
    private val aliases: Set<String> = emptySet(),
    val targetRouteId: String? = null,
    private val extra: LayerKind? = null,
) {
    /**
     * Each construction is validated, so invalid ids, a blank label or bad aliases throw before
     * the object exists.
     */
    init {
        PathValidator.requireValid(commandId, "runtime command id")
        // Because `label` defaults to `commandId`, this check only fails for an explicit blank
        // label.
        require(label.isNotBlank()) { "Dawn runtime command contract label must not be blank." }
        aliases.forEach(PathValidator::requireValidBindingPath)
        targetRouteId?.let { PathValidator.requireValid(it, "runtime command target route id") }
    }
}
