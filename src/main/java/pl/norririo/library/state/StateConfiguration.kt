package pl.norririo.library.state

/**
 * Switches of the state library; read when a [ResponseModel.Failure] is created.
 */
object StateConfiguration {
    var printFailureStateStackTrace = false
}
