// Stand-in for Koin 1.0 (not served by any registry): the module DSL.
package org.koin.dsl.module

import org.koin.dsl.context.ModuleDefinition

/** A module: each call gives a fresh definition set built by [body]. */
fun module(body: ModuleDefinition.() -> Unit): () -> ModuleDefinition = { ModuleDefinition().apply(body) }
