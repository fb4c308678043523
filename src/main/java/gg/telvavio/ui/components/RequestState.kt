/*
 * Lists the three states a request can be in, as read by buildStatusAlert.
 */
package gg.telvavio.ui.components

enum class RequestState { Ready, Loading, Failed }
