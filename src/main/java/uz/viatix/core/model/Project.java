/*
 * The root of the model, holding the title, version, description and the server and module lists
 * as plain mutable fields with no checks. The setters store the lists they receive, so the
 * caller's list, order included, is what any reader of the project sees. Any field left unset
 * reads back as null.
 */
package uz.viatix.core.model;

import java.util.List;

/**
 * The API project that PdfGenerator documents: its title, version, description, servers and modules.
 */
public class Project {
    private String name;
    private String version;
    private String description;
    private List<Server> servers;
    private List<Module> modules;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<Server> getServers() {
        return servers;
    }

    public void setServers(List<Server> servers) {
        this.servers = servers;
    }

    public List<Module> getModules() {
        return modules;
    }

    public void setModules(List<Module> modules) {
        this.modules = modules;
    }
}
