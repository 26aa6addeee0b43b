/*
 * Builds a RabbitMQ ConnectionFactory from the rabbit.* settings, falling back to localhost, port
 * 5672 and guest/guest when a key is unset. Each call returns a new factory with a 5-second
 * connect timeout and automatic recovery switched on.
 */
package com.bellerel.desktop.config;

import com.rabbitmq.client.ConnectionFactory;

/**
 * Connection settings of the RabbitMQ broker, from system.ini.
 */
public final class RabbitConfig {

    private RabbitConfig() {
    }

    public static ConnectionFactory getFactory() {
        PropertiesUtil settings = PropertiesUtil.getInstance();
        ConnectionFactory factory = new ConnectionFactory();
        factory.setHost(settings.getSystemPropertyOrDefault("rabbit.host", "localhost"));
        factory.setPort(settings.getIntegerPropertyOrDefault("rabbit.port", 5672));
        factory.setUsername(settings.getSystemPropertyOrDefault("rabbit.username", "guest"));
        factory.setPassword(settings.getSystemPropertyOrDefault("rabbit.password", "guest"));
        factory.setConnectionTimeout(5000);
        factory.setAutomaticRecoveryEnabled(true);
        return factory;
    }
}
