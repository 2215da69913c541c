package com.milavel.base.viewmodel

/**
 * Request progress as BaseFragment.handleObserver reads it: OnStart shows the loading dialog,
 * OnException carries the failure, OnFinally closes the dialog.
 */
sealed class RequestState<out T>

/**
 * With out T, Nothing lets these single objects stand for RequestState of any T.
 */
object OnStart : RequestState<Nothing>()

class OnException(val exception: Exception) : RequestState<Nothing>()

object OnFinally : RequestState<Nothing>()
