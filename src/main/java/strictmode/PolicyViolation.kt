package strictmode

/** A fragment strict-mode policy violation. */
class PolicyViolation(message: String) : RuntimeException(message)
