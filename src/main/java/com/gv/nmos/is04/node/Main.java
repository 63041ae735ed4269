/*
 * Command-line node launcher. main hands the arguments and the default config file name to the
 * inherited startup. The two overrides here read command-line options into a Config and start an
 * embedded Jetty server. The server hosts Jersey REST controllers, chosen by the configured API
 * version, on a servlet at "/", websocket event endpoints on the same context, and optionally a
 * static file handler. The controllers reach the node container through the static
 * NodeControllerBase.node, which is set before the registry service and the server start.
 */
package com.gv.nmos.is04.node;

import com.gv.nmos.is04.ApiVersion;
import com.gv.nmos.is04.CORSResponseFilter;
import com.gv.nmos.is04.Config;
import com.gv.nmos.is04.DefaultNodeManager;
import com.gv.nmos.is04.Startup;
import com.gv.nmos.is04.WebErrorHandler;
import com.gv.nmos.is04.connection_1_0.Connection;
import com.gv.nmos.is04.controllers.ConnectionEventsEndpoint;
import com.gv.nmos.is04.controllers.ConnectionRoot;
import com.gv.nmos.is04.controllers.GvRegistrationRootController;
import com.gv.nmos.is04.controllers.NodeControllerBase;
import com.gv.nmos.is04.controllers.NodeControllerRoot;
import com.gv.nmos.is04.controllers.ReceiverEventsEndpoint;
import com.gv.nmos.is04.controllers.SDPController;
import com.gv.nmos.is04.controllers_1_0.GvRegistrationController;
import com.gv.nmos.is04.controllers_1_0.NodeController;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Logger;

import javax.websocket.server.ServerContainer;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.HandlerList;
import org.eclipse.jetty.server.handler.ResourceHandler;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.websocket.jsr356.server.deploy.WebSocketServerContainerInitializer;
import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.servlet.ServletContainer;

public class Main extends Startup {

    private final static Logger logger = Logger.getLogger(Main.class.getName());
    /**
     * Config file name that main passes to startup.
     */
    public static final String DEFAULT_CONFIG_FILE_NAME = "nmos_is04_config.json";

    @Override
    public Config parseCommandLineOptions(String[] args, Config config) {
        CommandLineParser parser = new DefaultParser();
        Options options = new Options();
        // Each option takes a value, and hasOption matches either the short or the long name, so
        // "-p 8080" and "--port 8080" both set the port.
        options.addOption("p", "port", true, "port");
        options.addOption("httpsPort", "httpsPort", true, "https endpoint port");
        options.addOption("ssl", "ssl", true, "Enable secure transports (https/wss)");
        options.addOption("i", "iface", true, "interface");
        options.addOption("uuid", "uuid", true, "node uuid");
        options.addOption("e", "expiration", true, "resource expiration in seconds");
        options.addOption("v", "version", true, "NMOS Version : v1.0, v1.1, etc");
        options.addOption("validation", "validation", true, "Enables JSON Schema validation of resource registered using /x-gv/registration");
        try {
            // The whole line is parsed before any field is assigned, so a ParseException leaves
            // every option unapplied. Bad numbers or UUIDs throw unchecked exceptions that this
            // catch does not handle.
            CommandLine line = parser.parse(options, args);
            if (line.hasOption("port")) {
                config.port = Integer.parseInt(line.getOptionValue("port"));
            }
            if (line.hasOption("iface")) {
                config.iface = line.getOptionValue("iface");
            }
            if (line.hasOption("uuid")) {
                config.id = UUID.fromString(line.getOptionValue("uuid"));
            }
            if (line.hasOption("expiration")) {
                config.expiration = Integer.parseInt(line.getOptionValue("expiration"));
            }
            if (line.hasOption("version")) {
                config.version = ApiVersion.parse(line.getOptionValue("version"));
            }
            if (line.hasOption("httpsPort")) {
                config.httpsPort = Integer.parseInt(line.getOptionValue("httpsPort"));
            }
            if (line.hasOption("ssl")) {
                // parseBoolean yields true only for "true" in any case; "yes" or "1" gives false.
                config.ssl = Boolean.parseBoolean(line.getOptionValue("ssl"));
            }
            if (line.hasOption("validation")) {
                config.validation = Boolean.parseBoolean(line.getOptionValue("validation"));
            }
        } catch (ParseException e) {
            logger.severe("Command line parse error " + e.getMessage());
        }
        // Runs even after a parse error, so the returned config always has a label.
        if (config.label == null) {
            config.label = "Example Vendor NMOS Node";
        }
        return config;
    }

    @Override
    public Server startServer(Config config) throws Exception {
        ResourceConfig application = new ResourceConfig().register(JacksonFeature.class);
        application.register(CORSResponseFilter.class);
        Set<Class<?>> classes = new HashSet<Class<?>>();
        classes.add(NodeControllerRoot.class);
        classes.add(GvRegistrationRootController.class);
        classes.add(SDPController.class);
        classes.add(NodeController.class);
        classes.add(GvRegistrationController.class);
        // Version checks add up: v1.2 registers the base, 1.1 and 1.2 controllers plus the
        // connection classes, while v1.0 registers only the five base classes.
        if (config.version.getValue() >= ApiVersion.V_1_1.getValue()) {
            classes.add(com.gv.nmos.is04.controllers_1_1.NodeController.class);
            classes.add(com.gv.nmos.is04.controllers_1_1.GvRegistrationController.class);
        }
        if (config.version.getValue() >= ApiVersion.V_1_2.getValue()) {
            classes.add(com.gv.nmos.is04.controllers_1_2.NodeController.class);
            classes.add(com.gv.nmos.is04.controllers_1_2.GvRegistrationController.class);
            classes.add(ConnectionRoot.class);
            classes.add(Connection.class);
        }
        application.registerClasses(classes);
        // SESSIONS turns on HTTP session support for this context.
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.setContextPath("/");
        context.setErrorHandler(new WebErrorHandler());
        Server jettyServer = new Server();
        setupConnectors(jettyServer, config);
        HandlerList handlers = new HandlerList();
        // A missing or non-directory path is only logged, and the server still starts without
        // static files.
        if (config.static_resources != null) {
            File dir = new File(config.static_resources);
            if (dir.exists() && dir.isDirectory()) {
                ResourceHandler resource_handler = new ResourceHandler();
                resource_handler.setDirectoriesListed(true);
                resource_handler.setWelcomeFiles(new String[]{"index.html"});
                resource_handler.setResourceBase(config.static_resources);
                handlers.addHandler(resource_handler);
                logger.info("Static resources base path : " + dir.getAbsolutePath());
            } else {
                logger.severe("Invalid static resource path " + config.static_resources);
            }
        }
        // Added after the static handler, so the static handler is tried first and Jersey only
        // sees requests it does not handle.
        handlers.addHandler(context);
        jettyServer.setHandler(handlers);
        ServletHolder jerseyServlet = new ServletHolder(new ServletContainer(application));
        // Init order 0 loads the Jersey servlet when the server starts, not on its first request.
        jerseyServlet.setInitOrder(0);
        // Adds websocket support to the same context before start, so the event endpoints share
        // the port and the context path.
        ServerContainer wscontainer = WebSocketServerContainerInitializer.configureContext(context);
        wscontainer.addEndpoint(ReceiverEventsEndpoint.class);
        wscontainer.addEndpoint(ConnectionEventsEndpoint.class);
        // Static reference read by the controllers; it must be set before requests arrive.
        NodeControllerBase.node = DefaultNodeManager.getInstance().getContainer();
        // Registers under the node id, so config.id must be set by this point.
        DefaultNodeManager.getInstance().getContainer().startRegistryService(config.id.toString());
        // Maps Jersey to every path under "/".
        context.addServlet(jerseyServlet, "/*");
        // start returns once the server is running; main then blocks in join.
        jettyServer.start();
        return jettyServer;
    }

    /**
     * Any exception during startup is logged, and the process exits with status 1.
     */
    public static void main(String[] args) {
        try {
            Main main = new Main();
            final Server server = main.startup(args, DEFAULT_CONFIG_FILE_NAME);
            // Stops Jetty when the JVM shuts down, for example on Ctrl-C; a failure to stop is
            // only logged.
            Runtime.getRuntime().addShutdownHook(new Thread() {
                @Override
                public void run() {
                    try {
                        server.stop();
                    } catch (Exception e) {
                        logger.severe(e.getMessage());
                    }
                }
            });
            // Blocks the main thread until the server stops.
            server.join();
        } catch (Exception e) {
            logger.severe("Startup failure " + e.getMessage());
            System.exit(1);
        }
    }
}
