// { "framework": "Vue" }
module.exports = { page: "account-alipay" };
