package com.pelvinex.loginUi.scenes.destinations
