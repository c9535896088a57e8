/*
 * Groups a device description, a user and a project into one serializable bean through plain
 * getters and setters with no checks, so any field stays null until set. Nested static classes
 * describe the project, with its template's category list, and the device, which links an ApiHost
 * and a WebHost. The nested classes implement Serializable as well, since serializing the bean
 * walks into every non-null field.
 */
package com.daltevia.ajx.net.model;

import java.io.Serializable;
import java.util.List;

/**
 * Bundles the device, user and project for the app.
 */
public class AppConfigBean implements Serializable {


    private DeviceBean device;
    private User user;
    private AjxProjectBean project;

    public AjxProjectBean getProject() {
        return project;
    }

    public void setProject(AjxProjectBean project) {
        this.project = project;
    }

    public DeviceBean getDevice() {
        return device;
    }

    public void setDevice(DeviceBean device) {
        this.device = device;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }


    /**
     * Project record held mostly in public fields, with starttime and endtime kept as plain
     * strings and not parsed here. OssUploader.getObjectName() reads customer_id and id to build
     * task-voucher paths, so a current project must be set before such an upload. An unset id
     * reads as 0.
     */
    public static class AjxProjectBean implements Serializable {
        public String customer_id;
        public String endtime;
        public int id;
        public String name;
        public String rule_content;
        public String rule_title;
        public List<String> sample_url;
        public String starttime;
        public int type;

        private TemplateBean template;

        public TemplateBean getTemplate() {
            return template;
        }

        public void setTemplate(TemplateBean template) {
            this.template = template;
        }

        /**
         * Wraps the category list; nothing initializes category_list, so it may be null.
         */
        public static class TemplateBean implements Serializable {
            public List<Category> category_list;

            public static class Category implements Serializable {

                public int id;
                public String name;
            }
        }
    }

    /**
     * Device details plus the hosts to call. apiHost and webHost stay null unless assigned, so
     * callers must set them before reading a host through them.
     */
    public static class DeviceBean implements Serializable {

        private ApiHost apiHost;
        private String clientModel;
        private String deviceNumber;
        private String phoneVersion;
        private String version;
        private WebHost webHost;

        public ApiHost getApiHost() {
            return apiHost;
        }

        public void setApiHost(ApiHost apiHost) {
            this.apiHost = apiHost;
        }

        public String getClientModel() {
            return clientModel;
        }

        public void setClientModel(String clientModel) {
            this.clientModel = clientModel;
        }

        public String getDeviceNumber() {
            return deviceNumber;
        }

        public void setDeviceNumber(String deviceNumber) {
            this.deviceNumber = deviceNumber;
        }

        public String getPhoneVersion() {
            return phoneVersion;
        }

        public void setPhoneVersion(String phoneVersion) {
            this.phoneVersion = phoneVersion;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public WebHost getWebHost() {
            return webHost;
        }

        public void setWebHost(WebHost webHost) {
            this.webHost = webHost;
        }


    }
}
