// Stands in for the library's default per-view state, created on first use.
package state

import viewstate.ViewState

class DefaultViewState : ViewState
