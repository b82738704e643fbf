package com.galtezo.app.model
