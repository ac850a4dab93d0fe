/*
 * Kotlin extensions for RxJava 2 types that subscribe with an error callback that rethrows, and
 * that move downstream delivery onto the Android main thread. They are meant to chain:
 * `onMainThread()` first, then `subscribeOrThrow`, so the success callback runs on the UI thread.
 */
package pl.norririo.treespot.extensions_rx

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * The error lambda rethrows instead of handling the error, so a failure surfaces as an exception
 * rather than being silently dropped.
 */
fun Completable.subscribeOrThrow(sub: () -> Unit): Disposable =
        this.subscribe({ sub() }, { throw it })

fun <T> Observable<T>.subscribeOrThrow(sub: (T) -> Unit): Disposable =
        this.subscribe({ sub(it) }, { throw it })

fun <T> Single<T>.subscribeOrThrow(sub: (T) -> Unit): Disposable =
        this.subscribe({ sub(it) }, { throw it })

fun <T> Flowable<T>.subscribeOrThrow(sub: (T) -> Unit): Disposable =
        this.subscribe({ sub(it) }, { throw it })

/**
 * `observeOn` moves only the downstream callbacks to the main thread; the upstream work stays on
 * whatever scheduler `subscribeOn` picked.
 */
fun <T> Flowable<T>.onMainThread(): Flowable<T> = this.observeOn(AndroidSchedulers.mainThread())

fun <T> Single<T>.onMainThread(): Single<T> = this.observeOn(AndroidSchedulers.mainThread())

fun <T>Observable<T>.onMainThread(): Observable<T> = this.observeOn(AndroidSchedulers.mainThread())

fun Completable.onMainThread(): Completable = this.observeOn(AndroidSchedulers.mainThread())
