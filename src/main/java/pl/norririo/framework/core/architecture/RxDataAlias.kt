package pl.norririo.framework.core.architecture

/**
 * BooleanEvent and UnitEvent both carry Unit, not Boolean.
 */
typealias BooleanData = RxData<Boolean>

typealias BooleanEvent = RxDataEvent<Unit>

typealias StringData = RxData<String>

typealias UnitData = RxData<Unit>

typealias UnitEvent = RxDataEvent<Unit>
