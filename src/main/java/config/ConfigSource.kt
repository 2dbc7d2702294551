package config

/** A source of configuration values; nothing is called on it yet. */
interface ConfigSource
