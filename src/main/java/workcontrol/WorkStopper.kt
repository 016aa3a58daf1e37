package workcontrol

import work.WorkLauncher

/** Stops work through [launcher] when its time limit runs out. */
class WorkStopper(val launcher: WorkLauncher)
