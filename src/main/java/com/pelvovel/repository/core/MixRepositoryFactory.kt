/*
 * An interface that declares no members.
 */
package com.pelvovel.repository.core

interface MixRepositoryFactory
