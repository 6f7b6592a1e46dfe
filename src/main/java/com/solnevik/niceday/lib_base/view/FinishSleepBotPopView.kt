package com.solnevik.niceday.lib_base.view

/** The end-of-session sheet of the sleep players: the same sheet as [FinishBotPopView]. */
typealias FinishSleepBotPopView = FinishBotPopView
