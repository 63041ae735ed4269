/*
 * Starts the server process in a fixed order: it sets up logging, logs the build version, loads
 * the JSON config file, lets a subclass merge command-line options into it, saves and logs the
 * result, hands it to the node manager and asks the subclass to start the server. Subclasses
 * supply option parsing and server startup, and can call setupConnectors to attach an HTTP
 * connector, plus an HTTPS one when SSL is on. The configFileUnreadable flag is set during loading
 * and read before saving, so loading must run first. Config problems are logged rather than
 * thrown, except a missing keystore, which ends startup.
 */
package com.gv.nmos.is04;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.jar.Attributes;
import java.util.jar.Manifest;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import org.eclipse.jetty.http.HttpVersion;
import org.eclipse.jetty.server.ConnectionFactory;
import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.SslConnectionFactory;
import org.eclipse.jetty.util.ssl.SslContextFactory;

public abstract class Startup {
    
    //Util
    protected static final ObjectMapper mapper = new ObjectMapper();
    protected static final Logger logger = Logger.getLogger(Startup.class.getName());
    /**
     * Set when the config file exists but fails to parse, so that it is not saved over.
     */
    protected boolean configFileUnreadable = false;
    
    /**
     * Writes the whole Config as JSON over the file; a failed write is only logged, so startup
     * goes on with the config in memory.
     */
    protected void saveConfiguration(Config config, File configFile) {
        try {
            mapper.writeValue(configFile, config);
        } catch (IOException e) {
            logger.severe("Configuration save failed. " +  e.getMessage());
        }
    }
    
    protected void printConfiguration(Config config) {
        try {
            // The indented form is used only for the log; the saved file uses the mapper's default
            // output.
            String data = mapper.writerWithDefaultPrettyPrinter().writeValueAsString(config);
            logger.info("Current configuration : " + data);
        }
        catch(JsonProcessingException e) {
            logger.severe("JSON Serialisation failed" + e.getMessage());
        }
    }
    
    /**
     * Never returns null. A missing file or one that fails to parse gives a default Config, and a
     * parse failure is logged, not thrown, and marks the file as unreadable.
     */
    protected Config loadConfiguration(File configFile) throws IOException {
        Config config = null;
        try {
            // A missing file is not an error: config stays null and a default Config is built
            // below.
            if(configFile.exists())
                config = mapper.readValue(configFile, Config.class);
        }
        catch(IOException e) {
            logger.severe("Configuration file parsing error " + e.getMessage());
            configFileUnreadable = true;
        }
        if(config == null) {
            config = new Config();
        }
        return config;
    }
    
    /**
     * Gets the Config loaded from the file (or a default one) and returns the Config that startup
     * uses from then on, to save and to pass to the manager and startServer.
     */
    protected abstract Config parseCommandLineOptions(String[] args, Config config);
    
    /**
     * Called last in startup, after the configuration has been saved and given to the node
     * manager.
     */
    protected abstract Server startServer(Config config) throws Exception;
    
    /**
     * Always adds a plain HTTP connector on config.port; when config.ssl is set it also adds an
     * HTTPS connector on config.httpsPort, or throws if no keystore file is found.
     */
    protected static void setupConnectors(Server server, Config config) throws FileNotFoundException {
        HttpConfiguration http_config = new HttpConfiguration();
        // 32768 bytes is the response output buffer, and the HTTPS configuration copies it below.
        http_config.setOutputBufferSize(32768);

        // These settings name the HTTPS scheme and port in the plain connector's configuration,
        // and the HTTPS configuration inherits them.
        if (config.ssl) {
            http_config.setSecureScheme("https");
            http_config.setSecurePort(config.httpsPort);
        }

        ServerConnector http = new ServerConnector(server, new HttpConnectionFactory(http_config));
        http.setPort(config.port);
        // 30000 ms, so a plain HTTP connection is dropped after 30 seconds with no activity.
        http.setIdleTimeout(30000);

        if (config.ssl) {
            SslContextFactory sslContextFactory = new SslContextFactory();
            
            File keystore = null;
            if(config.keystore_path != null) {
                keystore = new File(config.keystore_path);
            }
            else {
                // Without a configured path, the keystore defaults to .keystore in the user's home
                // directory.
                keystore =  new File(System.getProperty("user.home") + File.separator + ".keystore");
            }
            if(!keystore.exists()) {
                // The HTTP connector already exists, so it is closed before throwing and is never
                // added to the server.
                http.close();
                throw new FileNotFoundException(keystore.getAbsolutePath());
            }

            // Both passwords come from the keystore.password and keymanager.password system
            // properties, not from the Config.
            sslContextFactory.setKeyStorePassword(System.getProperty("keystore.password"));
            sslContextFactory.setKeyManagerPassword(System.getProperty("keymanager.password"));
            sslContextFactory.setKeyStorePath(keystore.getAbsolutePath());

            // A copy of the HTTP configuration, so HTTPS uses the same buffer size and secure
            // scheme and port.
            HttpConfiguration https_config = new HttpConfiguration(http_config);

            // TLS is decrypted first by the SSL factory, which then passes the HTTP/1.1 stream to
            // the HTTP factory.
            ServerConnector https = new ServerConnector(server, 
                    new ConnectionFactory[] {new SslConnectionFactory(sslContextFactory, HttpVersion.HTTP_1_1.asString()),
                        new HttpConnectionFactory(https_config)});
            https.setPort(config.httpsPort);
            // 500000 ms, so HTTPS connections may stay idle for 500 seconds, much longer than the
            // 30 seconds on plain HTTP.
            https.setIdleTimeout(500000);
            // Replaces any connectors already set on the server with exactly these one or two.
            server.setConnectors(new Connector[] {http, https});
        }
        else {
            server.setConnectors(new Connector[] {http});
        }
    }
    
    public Server startup(String[] args, String defaultConfigFileName) throws Exception	{

        // Logging is set up first so the messages from all later steps use that logging
        // configuration.
        setupLogging();
        logBuildDetails();
        
        NodeManager manager = DefaultNodeManager.getInstance();
        
        File configFile = null;
        // The config file system property, when present, replaces the default path, which is the
        // given file name inside the .gv folder in the user's home directory.
        if(System.getProperties().containsKey(SystemProperties.CONFIG_FILE_PROPERTY)) {
            configFile = new File(System.getProperty(SystemProperties.CONFIG_FILE_PROPERTY));
        }
        else {
            File baseDir = new File(System.getProperty("user.home") + File.separator +  ".gv");
            configFile = new File(baseDir, defaultConfigFileName);
        }
        
        Config config = loadConfiguration(configFile);
        // Command-line values are applied after the file values, so they win over them.
        config =  parseCommandLineOptions(args, config);
        // Saves the merged result, so command-line values persist into the file and become the
        // defaults on the next run. A file that failed to parse is left as it is.
        if (!configFileUnreadable) {
            saveConfiguration(config, configFile);
        }
        printConfiguration(config);
        // The manager gets the final merged Config before the server starts.
        manager.setConfiguration(config);
        return startServer(config);
    }
    
    /**
     * Logs the Implementation-Version from the first META-INF/MANIFEST.MF that the class loader
     * finds; if that attribute is missing, it logs a developer build instead.
     */
    protected void logBuildDetails() {
        ClassLoader cl = Startup.class.getClassLoader();
        
        URL url = cl.getResource("META-INF/MANIFEST.MF");
        // try-with-resources closes the manifest stream, including when reading it fails.
        try (InputStream in = url.openStream()) {
            Manifest manifest = new Manifest(in);
            
            Attributes attributes =  manifest.getMainAttributes();
            String implementationVersion = attributes.getValue("Implementation-Version");
            if(implementationVersion == null) {
                logger.info("Build details : developer build");
            }
            else {
                logger.info("Build details : " +implementationVersion);
            }
        } catch (IOException e) {
            logger.severe("Failed to read manifest attributes" + e.getMessage());
        }
        
    }
    
    /**
     * Creates the .gv folder in the user's home directory, which is also the default config
     * location, then loads the bundled logging.properties unless java.util.logging.config.file is
     * already set.
     */
    protected void setupLogging() {
        File baseDir = new File(System.getProperty("user.home") + File.separator +  ".gv");
        if(!baseDir.exists()) {
            baseDir.mkdirs();
        }
        
        // If the JVM was given a logging config file, that file is kept and the bundled one is not
        // read.
        if(!System.getProperties().containsKey("java.util.logging.config.file")) {
            try (InputStream inputStream = Startup.class.getResourceAsStream("/logging.properties")) {
                LogManager.getLogManager().readConfiguration(inputStream);
            } catch (IOException e) {
                Logger.getAnonymousLogger().severe("Could not load default logging.properties file");
                Logger.getAnonymousLogger().severe(e.getMessage());
            }
        }
    }
}
