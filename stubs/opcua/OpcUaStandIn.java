/*
 * Runs an Eclipse Milo OPC UA server that answers anonymous clients without security. Its
 * namespace holds one read-write variable per given node name, each starting at Int32 0 inside a
 * PLC folder. The constructor registers the subscription model and a startup task that builds
 * these nodes. Values change when a client writes them or when a "NODE VALUE" line arrives on
 * standard input.
 */
package opcua;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.milo.opcua.sdk.core.AccessLevel;
import org.eclipse.milo.opcua.sdk.core.Reference;
import org.eclipse.milo.opcua.sdk.server.OpcUaServer;
import org.eclipse.milo.opcua.sdk.server.api.DataItem;
import org.eclipse.milo.opcua.sdk.server.api.ManagedNamespaceWithLifecycle;
import org.eclipse.milo.opcua.sdk.server.api.MonitoredItem;
import org.eclipse.milo.opcua.sdk.server.api.config.OpcUaServerConfig;
import org.eclipse.milo.opcua.sdk.server.identity.AnonymousIdentityValidator;
import org.eclipse.milo.opcua.sdk.server.nodes.UaFolderNode;
import org.eclipse.milo.opcua.sdk.server.nodes.UaVariableNode;
import org.eclipse.milo.opcua.sdk.server.util.SubscriptionModel;
import org.eclipse.milo.opcua.stack.core.Identifiers;
import org.eclipse.milo.opcua.stack.core.security.DefaultTrustListManager;
import org.eclipse.milo.opcua.stack.core.security.SecurityPolicy;
import org.eclipse.milo.opcua.stack.core.types.builtin.DataValue;
import org.eclipse.milo.opcua.stack.core.types.builtin.LocalizedText;
import org.eclipse.milo.opcua.stack.core.types.builtin.Variant;
import org.eclipse.milo.opcua.stack.core.types.enumerated.MessageSecurityMode;
import org.eclipse.milo.opcua.stack.server.EndpointConfiguration;
import org.eclipse.milo.opcua.stack.server.security.DefaultServerCertificateValidator;

/**
 * Stands in for the machine's PLC as an OPC UA server (conf/opc/opc_config.properties, the
 * workstation's opc_host/opc_port), which OpcListener1 and OpcListenerManager connect to. Built on
 * Eclipse Milo's sdk-server, the same version as the panel's client. It serves one endpoint without
 * security for anonymous users at opc.tcp://localhost:PORT/plc and, in namespace 2, one writable
 * variable with a string node id for each node name given (the opc_node_id of the panel's OPC
 * keys), each starting at 0 and watched by subscriptions. A value changes when a client writes it
 * or when a line "NODE VALUE" is typed on standard input (a whole number is stored as Int32, other
 * numbers as Double, anything else as text).
 * <p>
 * Start: mvn -q compile exec:java -Dexec.mainClass=opcua.OpcUaStandIn -Dexec.args="4840 PRODUCED_GOOD_QUANTITY"
 */
public class OpcUaStandIn extends ManagedNamespaceWithLifecycle {

    private final SubscriptionModel subscriptionModel;
    private final Map<String, UaVariableNode> variables = new ConcurrentHashMap<>();

    OpcUaStandIn(OpcUaServer server, List<String> nodeNames) {
        super(server, "urn:standin:plc:nodes");
        subscriptionModel = new SubscriptionModel(server, this);
        getLifecycleManager().addLifecycle(subscriptionModel);
        getLifecycleManager().addStartupTask(() -> {
            UaFolderNode folder = new UaFolderNode(getNodeContext(), newNodeId("PLC"), newQualifiedName("PLC"), LocalizedText.english("PLC"));
            getNodeManager().addNode(folder);
            folder.addReference(new Reference(folder.getNodeId(), Identifiers.Organizes, Identifiers.ObjectsFolder.expanded(), false));
            for (String name : nodeNames) {
                UaVariableNode node = new UaVariableNode.UaVariableNodeBuilder(getNodeContext())
                        .setNodeId(newNodeId(name))
                        .setAccessLevel(AccessLevel.READ_WRITE)
                        .setUserAccessLevel(AccessLevel.READ_WRITE)
                        .setBrowseName(newQualifiedName(name))
                        .setDisplayName(LocalizedText.english(name))
                        .setDataType(Identifiers.BaseDataType)
                        .setTypeDefinition(Identifiers.BaseDataVariableType)
                        .build();
                node.setValue(new DataValue(new Variant(0)));
                getNodeManager().addNode(node);
                folder.addOrganizes(node);
                variables.put(name, node);
            }
        });
    }

    /**
     * Sets a node's value from a typed line; false for an unknown node.
     */
    boolean set(String name, String text) {
        UaVariableNode node = variables.get(name);
        if (node == null) {
            return false;
        }
        Object value;
        // Parsing goes from narrowest to widest: "12" is stored as Int32 12, "12.5" fails
        // Integer.parseInt and is stored as Double 12.5, and "on" fails both and is stored as
        // text.
        try {
            value = Integer.parseInt(text);
        } catch (NumberFormatException e) {
            try {
                value = Double.parseDouble(text);
            } catch (NumberFormatException e2) {
                value = text;
            }
        }
        node.setValue(new DataValue(new Variant(value)));
        return true;
    }

    @Override
    public void onDataItemsCreated(List<DataItem> dataItems) {
        subscriptionModel.onDataItemsCreated(dataItems);
    }

    @Override
    public void onDataItemsModified(List<DataItem> dataItems) {
        subscriptionModel.onDataItemsModified(dataItems);
    }

    @Override
    public void onDataItemsDeleted(List<DataItem> dataItems) {
        subscriptionModel.onDataItemsDeleted(dataItems);
    }

    @Override
    public void onMonitoringModeChanged(List<MonitoredItem> monitoredItems) {
        subscriptionModel.onMonitoringModeChanged(monitoredItems);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 4840;
        List<String> nodeNames = args.length > 1 ? List.of(args).subList(1, args.length) : List.of("PRODUCED_GOOD_QUANTITY");
        EndpointConfiguration endpoint = EndpointConfiguration.newBuilder()
                .setBindAddress("0.0.0.0").setBindPort(port).setHostname("localhost").setPath("/plc")
                .setSecurityPolicy(SecurityPolicy.None).setSecurityMode(MessageSecurityMode.None)
                .addTokenPolicies(OpcUaServerConfig.USER_TOKEN_POLICY_ANONYMOUS)
                .build();
        DefaultTrustListManager trustList = new DefaultTrustListManager(java.nio.file.Files.createTempDirectory("opcua-standin").toFile());
        OpcUaServer server = new OpcUaServer(OpcUaServerConfig.builder()
                .setApplicationUri("urn:standin:plc")
                .setApplicationName(LocalizedText.english("PLC stand-in"))
                .setProductUri("urn:standin:plc")
                .setEndpoints(Set.of(endpoint))
                .setTrustListManager(trustList)
                .setCertificateValidator(new DefaultServerCertificateValidator(trustList))
                .setIdentityValidator(AnonymousIdentityValidator.INSTANCE)
                .build());
        OpcUaStandIn namespace = new OpcUaStandIn(server, nodeNames);
        namespace.startup();
        server.startup().get();
        System.out.println("OPC UA stand-in on opc.tcp://localhost:" + port + "/plc, namespace "
                + namespace.getNamespaceIndex() + ", nodes " + nodeNames);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] parts = line.trim().split("\\s+", 2);
            if (parts.length == 2) {
                System.out.println(namespace.set(parts[0], parts[1]) ? parts[0] + " = " + parts[1] : "no node " + parts[0]);
            }
        }
        // Once standard input ends, the main thread waits forever, so the server keeps serving.
        Thread.currentThread().join();
    }
}
