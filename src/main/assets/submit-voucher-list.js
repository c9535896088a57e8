// { "framework": "Vue" }
module.exports = { page: "submit-voucher-list" };
