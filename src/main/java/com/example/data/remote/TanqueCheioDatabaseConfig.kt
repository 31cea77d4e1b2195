package com.example.data.remote

object TanqueCheioDatabaseConfig {
    /**
     * Has no trailing slash; request paths are appended starting with "/". The JVM system property
     * tanquecheio.baseUrl, when set, points it elsewhere (the stand-in server in stubs/).
     */
    val BASE_URL: String get() = System.getProperty("tanquecheio.baseUrl") ?: "https://fuel-prices.example"
    const val DB_SERVER = "fuel-prices.example"
    const val DB_DIRECT_HOST = "203.0.113.10"
    const val DB_PORT = 3306
    const val DB_NAME = "example_db"
    const val DB_USER = "example_user"
    const val DB_PASS = "YOUR_DB_PASSWORD"
}
