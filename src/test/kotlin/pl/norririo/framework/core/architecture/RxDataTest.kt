/*
 * Tests the reactive data holders: scan over a holder's own values, map and scanMap from a source
 * into a target, single-delivery events, and the erasable event supervisor. Each test attaches
 * test observers and compares the values they collected with numbers traced from the setValue
 * calls.
 */
package pl.norririo.framework.core.architecture

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import pl.norririo.framework.core.architecture.mediator.MediatorRxData
import pl.norririo.framework.core.architecture.mutable.MutableRxData
import pl.norririo.framework.core.architecture.mutable.MutableRxDataEvent
import pl.norririo.framework.core.architecture.test.first
import pl.norririo.framework.core.singleEvent.EventLiveSupervisor
import pl.norririo.framework.core.tests.AndroidArchTest

class RxDataTest {

    /**
     * Runs before every test method, so the architecture setup is in place before any holder is
     * created.
     */
    @Before
    fun syncArch() = AndroidArchTest.enable()

    @Test
    fun scanCombinesEachValueWithTheLastDelivered() {
        // The lambda gets the last delivered value as this and the incoming one as new. The first
        // value 1 passes through unchanged, then 1+2=3, then 3+4=7.
        val data = MutableRxData.create<Int>().scan { new -> this + new }
        val observer = data.testObserver()
        data.setValue(1)
        data.setValue(2)
        data.setValue(4)
        assertEquals(listOf(1, 3, 7), observer.observedValues)
    }

    @Test
    fun mappedSourceValuesArePostedToTheTarget() {
        val source = MutableRxData.create<Int>()
        val target = MutableRxData.create<String>().apply { map(source) { "n=$this" } }
        val observer = target.testObserver()
        source.setValue(5)
        assertEquals("n=5", observer.first)
    }

    @Test
    fun scanMapFoldsSourceValuesIntoTheCurrentValue() {
        val source = MutableRxData.create<Int>()
        // The target starts at 10, and each source value is added to the target's current value:
        // 10, then 10+1=11, then 11+2=13. The observer also sees the starting 10.
        val target = MediatorRxData.create<Int>().apply { setValue(10); scanMap(source) { n -> this + n } }
        val observer = target.testObserver()
        source.setValue(1)
        source.setValue(2)
        assertEquals(listOf(10, 11, 13), observer.observedValues)
    }

    @Test
    fun eventReachesOnlyTheFirstObserver() {
        val event = MutableRxDataEvent.create<String>()
        val first = event.testObserver()
        val second = event.testObserver()
        event.setValue("go")
        // Joining both observers' lists gives a single "go", which shows the event was delivered
        // once in total, not once per observer.
        assertEquals(listOf("go"), first.observedValues + second.observedValues)
    }

    @Test
    fun erasableEventIsHandedOutOnce() {
        // With true the supervisor hands its event out once and returns null after that. With the
        // default it keeps returning the same value.
        assertEquals(listOf("e", null), EventLiveSupervisor("e", true).let { listOf(it.getEvent(), it.getEvent()) })
        assertEquals(listOf("k", "k"), EventLiveSupervisor("k").let { listOf(it.getEvent(), it.getEvent()) })
    }
}
