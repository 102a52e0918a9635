package vpncore

/**
 * What V2RayHolder holds a reference to: the running VPN service.
 */
interface VpnServiceHost
