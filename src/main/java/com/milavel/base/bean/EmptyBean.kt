package com.milavel.base.bean

/**
 * Placeholder for the data of calls whose only result is success or failure.
 */
class EmptyBean
