package kr.co.torronor.lifelongeducation.certificate
