// Stands in for a library's per-view state (type only).
package viewstate

interface ViewState
