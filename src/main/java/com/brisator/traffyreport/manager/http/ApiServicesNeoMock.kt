/*
 * Declares an interface with no members, so it requires nothing of implementers.
 */
package com.brisator.traffyreport.manager.http

interface ApiServicesNeoMock
